package com.dalrizo.foracar.user.facade;

/**
 * Facade of the change-phone screens; DataServiceImpl forwards each call to the UserAuthApi call of
 * the same name.
 */
public interface DataService {

    void sendSmsCode(String mobile, String authType);
    void submitPhoneChange(String mobile, String verifyCode, String smsDownCacheCode, String workOrderId);
    void submitPhoneChangeApply(String mobile, String verifyCode, String smsDownCacheCode, String workOrderType, String workOrderId);

}
