/*
 * Stateless pass-through: every method fetches UserAuthApi afresh and hands over its arguments in
 * the order received, without checking them, so null or empty values reach UserAuthApi as they
 * are.
 */
package com.dalrizo.foracar.user.facade;

import com.dalrizo.foracar.user.session.UserAuthApi;

public class DataServiceImpl implements DataService {

    @Override
    public void sendSmsCode(String mobile, String authType) {
        UserAuthApi.getInstance().sendSmsCode(mobile, authType);
    }

    @Override
    public void submitPhoneChange(String mobile, String verifyCode, String smsDownCacheCode, String workOrderId) {
        UserAuthApi.getInstance().submitPhoneChange(mobile, verifyCode, smsDownCacheCode, workOrderId);
    }

    @Override
    public void submitPhoneChangeApply(String mobile, String verifyCode, String smsDownCacheCode, String workOrderType, String workOrderId) {
        // workOrderType goes before workOrderId, matching the interface order.
        UserAuthApi.getInstance().submitPhoneChangeApply(mobile, verifyCode, smsDownCacheCode, workOrderType, workOrderId);
    }
}
