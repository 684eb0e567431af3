/*
 * Stateless pass-through to three singletons: account calls go to UserAuthApi, request cancelling
 * to RequestManager and file upload to ApiService, each fetched on every call.
 */
package com.dalrizo.foracar.user.facade;

import com.dalrizo.foracar.baseviewmodule.manager.ApiService;
import com.dalrizo.foracar.httpmodule.request.RequestManager;
import com.dalrizo.foracar.user.session.UserAuthApi;
import com.yanzhenjie.nohttp.OnUploadListener;

/**
 * Forwarding implementation.
 */
public class UploadServiceImpl implements UploadService {
    @Override
    public void fetchUserConfig() {
        UserAuthApi.getInstance().fetchUserConfig();

    }

    @Override
    public void cancelRequest(int sign) {
        // The same sign-based cancel is used by UserInfoServiceImpl.
        RequestManager.getInstance().cancelRequest(sign);
    }

    @Override
    public void uploadFile(String filePath, OnUploadListener listener) {
        // filePath and listener are passed through unchanged; the third argument 27 is fixed here,
        // so callers cannot choose it.
        ApiService.getInstance().uploadFile(filePath, listener, 27);
    }

    @Override
    public void updateUserInfo(String imageUrl, String nickName) {
        UserAuthApi.getInstance().updateUserInfo(imageUrl, nickName);

    }

    @Override
    public void submitFeedback(String content, String userName, String mobile, String email) {
        // All four feedback fields are forwarded in interface order, unchecked.
        UserAuthApi.getInstance().submitFeedback(content,
                 userName,  mobile,  email);
    }

    @Override
    public void fetchUserInfo() {
        UserAuthApi.getInstance().fetchUserInfo();
    }
}
