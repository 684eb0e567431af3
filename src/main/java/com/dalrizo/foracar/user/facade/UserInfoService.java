package com.dalrizo.foracar.user.facade;

/**
 * Facade whose implementation forwards each call to UserAuthApi or RequestManager.
 */
public interface UserInfoService {

    void clearInfo();
    void setStatus(int status);
    void updateNamePhone(String name, String phone);
    void updateProfile(String icon, String token, String deviceId);
    void updateAccount(String wxOpenId, String wxUnionId, String wxNickName, String aliUserId, String thirdId, String token);

    public void reset();

    public void bindAccount(String phone, String smsCode);





}
