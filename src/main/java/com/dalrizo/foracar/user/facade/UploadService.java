package com.dalrizo.foracar.user.facade;

import com.yanzhenjie.nohttp.OnUploadListener;

/**
 * Upload-related facade; UploadServiceImpl maps several members to unrelated UserAuthApi calls.
 */
public interface UploadService {

    void cancelUpload();
    void setUploadStatus(int status);
    void uploadFile(String filePath, OnUploadListener listener);
    void setUploadParam(String key, String value);
    void uploadWithParams(String phoneNumDesc, String phoneComboAttr, String name, String shippingAddress);
    void clearUploads();

}
