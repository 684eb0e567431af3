/*
 * Keeps no state: each call fetches UserAuthApi or RequestManager afresh and passes every argument
 * through in the order received, with no checks, so null or empty values reach those classes as
 * they are.
 */
package com.dalrizo.foracar.user.facade;

import com.dalrizo.foracar.httpmodule.request.RequestManager;
import com.dalrizo.foracar.user.session.UserAuthApi;

/**
 * Each method forwards to the UserAuthApi or RequestManager call of the same name.
 */
public class UserInfoServiceImpl implements UserInfoService {

    @Override
    public void logout() {
        UserAuthApi.getInstance().logout();
    }

    @Override
    public void cancelRequest(int sign) {
        // Cancels through RequestManager rather than UserAuthApi, the same call UploadServiceImpl
        // uses.
        RequestManager.getInstance().cancelRequest(sign);

    }

    @Override
    public void sendSmsCode(String mobile, String authType) {
        UserAuthApi.getInstance().sendSmsCode(mobile, authType);
    }

    @Override
    public void loginBySms(String mobile, String verifyCode, String smsDownCacheCode) {
        UserAuthApi.getInstance().loginBySms(mobile,verifyCode,smsDownCacheCode);

    }

    @Override
    public void setLoginPassword(String mobile, String passWord, String newPassWord, String verifyCode, String smsDownCacheCode, String securityType) {
        // Both passWord and newPassWord are forwarded with securityType in interface order; which
        // of them is used is left to UserAuthApi.
        UserAuthApi.getInstance().setLoginPassword(mobile,passWord,newPassWord,verifyCode,smsDownCacheCode,securityType);

    }

    @Override
    public void initLogin() {
        UserAuthApi.getInstance().initLogin();
    }

    @Override
    public void loginByPassword(String mobile, String passWord) {
        UserAuthApi.getInstance().loginByPassword(mobile, passWord);
    }
}
