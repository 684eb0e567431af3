/*
 * Clipboard reply made of the inherited result code plus text under the JSON key text; the
 * one-argument constructor leaves text null.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

import com.google.gson.annotations.SerializedName;

public class ClipBoardInfo extends ResultCodeInfo {

    @SerializedName("text")
    public String text;

    public ClipBoardInfo(int resultCode) {
        super(resultCode);
    }

    public ClipBoardInfo(int resultCode, String text) {
        super(resultCode);
        this.text = text;
    }
}
