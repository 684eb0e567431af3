package com.dalrizo.foracar.user.facade;

/**
 * Declares the login and account calls that UserInfoServiceImpl forwards to UserAuthApi, plus
 * cancelRequest, which it hands to RequestManager.
 */
public interface UserInfoService {

    void logout();
    void cancelRequest(int sign);
    void sendSmsCode(String mobile, String authType);
    void loginBySms(String mobile, String verifyCode, String smsDownCacheCode);
    void setLoginPassword(String mobile, String passWord, String newPassWord, String verifyCode, String smsDownCacheCode, String securityType);

    public void initLogin();

    public void loginByPassword(String mobile, String passWord);





}
