/*
 * Outcome of an upload: success and timeout flags, message, preview URL, file path.
 */
package com.dalrizo.foracar.baseviewmodule.model;

public class UploadResultInfo {
    public boolean succ;
    public String message;
    public boolean timeout;
    public String previewUrl;
    public String filePath;
}
