/*
 * Share reply pairing a share item string with its own resultCode field, without extending
 * ResultCodeInfo.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

public class ShareResultInfo {
    public String shareItem;
    public int    resultCode;

    public ShareResultInfo(String shareItem, int resultCode) {
        this.shareItem = shareItem;
        this.resultCode = resultCode;
    }
}
