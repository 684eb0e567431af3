package com.dalrizo.foracar.user.facade;

import com.dalrizo.foracar.user.session.UserAuthApi;

/**
 * Thin forwarding to UserAuthApi; argument order is passed through unchanged.
 */
public class DataServiceImpl implements DataService {

    @Override
    public void saveValue(String key, String value) {
        // Key and value are passed in that order as the two arguments of sendSmsCode.
        UserAuthApi.getInstance().sendSmsCode(key, value);
    }

    @Override
    public void saveAddress(String source, String type, String token, String userId) {
        // Forwards four arguments positionally, whatever names the interface gives them.
        UserAuthApi.getInstance().submitPhoneChange(source, type, token, userId);
    }

    @Override
    public void submitData(String type, String token, String userId, String methodName, String data) {
        UserAuthApi.getInstance().submitPhoneChangeApply(type, token, userId, methodName, data);
    }
}
