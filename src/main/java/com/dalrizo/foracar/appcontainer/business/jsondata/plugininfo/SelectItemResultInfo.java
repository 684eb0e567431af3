/*
 * Reply that carries only a selected button index.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

public class SelectItemResultInfo {
    public int buttonIndex;
    public SelectItemResultInfo(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }
}
