/*
 * Carries "shareSuc", "shareFail" or "shareCancel", as set by ShareManager's handler.
 */
package com.dalrizo.foracar.share;

import java.io.Serializable;

public class ShareResult implements Serializable {
    public String shareResultInfo;

    public ShareResult(String shareResultInfo){
       this.shareResultInfo = shareResultInfo;
    }
}
