/*
 * Base reply carrying an integer result code, serialized under resultCode, with shared values for
 * success, failure, unsupported device and cancel.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

import com.google.gson.annotations.SerializedName;

public class ResultCodeInfo {
    public ResultCodeInfo(int resultCode) {
        this.resultCode = resultCode;
    }

    @SerializedName("resultCode")
    public int    resultCode;

    public static final int STATE_SUCCESS            = 0;
    public static final int STATE_FAIL               = 1;
    public static final int STATE_DEVICE_NOT_SUPPORT = 2;
    /**
     * Cancel uses 99, outside the 0 to 2 run of the other states.
     */
    public static final int STATE_CANCEL             = 99;
}
