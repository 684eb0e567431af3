/*
 * Carries a parsed upload result and the request code the caller passed to ApiService.uploadFile,
 * which lets subscribers match results to their requests.
 */
package com.dalrizo.foracar.baseviewmodule.event;

import com.dalrizo.foracar.baseviewmodule.model.UploadResultInfo;

public class UploadEvent {
    public UploadResultInfo result;
    public int requestCode;
    public UploadEvent(UploadResultInfo result,int requestCode){
        this.result = result;
        this.requestCode = requestCode;
    }
}
