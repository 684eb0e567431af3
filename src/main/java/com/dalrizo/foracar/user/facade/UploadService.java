package com.dalrizo.foracar.user.facade;

import com.yanzhenjie.nohttp.OnUploadListener;

/**
 * Facade of the user tab, user info, nickname and feedback screens; UploadServiceImpl forwards each
 * call to the UserAuthApi, RequestManager or ApiService call of the same name.
 */
public interface UploadService {

    void fetchUserConfig();
    void cancelRequest(int sign);
    void uploadFile(String filePath, OnUploadListener listener);
    void updateUserInfo(String imageUrl, String nickName);
    void submitFeedback(String content, String userName, String mobile, String email);
    void fetchUserInfo();

}
