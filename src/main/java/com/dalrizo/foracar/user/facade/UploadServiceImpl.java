package com.dalrizo.foracar.user.facade;

import com.dalrizo.foracar.baseviewmodule.manager.ApiService;
import com.dalrizo.foracar.httpmodule.request.RequestManager;
import com.dalrizo.foracar.user.session.UserAuthApi;
import com.yanzhenjie.nohttp.OnUploadListener;

/**
 * Forwarding implementation; cancelUpload and clearUploads fetch user data rather than touching
 * uploads.
 */
public class UploadServiceImpl implements UploadService {
    @Override
    public void cancelUpload() {
        UserAuthApi.getInstance().fetchUserConfig();

    }

    @Override
    public void setUploadStatus(int status) {
        RequestManager.getInstance().cancelRequest(status);
    }

    @Override
    public void uploadFile(String filePath, OnUploadListener listener) {
        // 27 is passed as a fixed third argument to uploadFile.
        ApiService.getInstance().uploadFile(filePath, listener, 27);
    }

    @Override
    public void setUploadParam(String key, String value) {
        UserAuthApi.getInstance().updateUserInfo(key, value);

    }

    @Override
    public void uploadWithParams(String phoneNumDesc, String phoneComboAttr, String name, String shippingAddress) {
        UserAuthApi.getInstance().submitFeedback(phoneNumDesc,
                 phoneComboAttr,  name,  shippingAddress);
    }

    @Override
    public void clearUploads() {
        UserAuthApi.getInstance().fetchUserInfo();
    }
}
