package com.dalrizo.foracar.user.facade;

import com.dalrizo.foracar.httpmodule.request.RequestManager;
import com.dalrizo.foracar.user.session.UserAuthApi;

/**
 * Each method forwards to a differently named UserAuthApi or RequestManager call; the target, not
 * the method name, decides the effect.
 */
public class UserInfoServiceImpl implements UserInfoService {

    @Override
    public void clearInfo() {
        UserAuthApi.getInstance().logout();
    }

    @Override
    public void setStatus(int status) {
        // The status value is passed as a request identifier to cancel.
        RequestManager.getInstance().cancelRequest(status);

    }

    @Override
    public void updateNamePhone(String name, String phone) {
        UserAuthApi.getInstance().sendSmsCode(name, phone);
    }

    @Override
    public void updateProfile(String icon, String token, String deviceId) {
        UserAuthApi.getInstance().loginBySms(icon,token,deviceId);

    }

    @Override
    public void updateAccount(String wxOpenId, String wxUnionId, String wxNickName, String aliUserId, String thirdId, String token) {
        UserAuthApi.getInstance().setLoginPassword(wxOpenId,wxUnionId,wxNickName,aliUserId,thirdId,token);

    }

    @Override
    public void reset() {
        UserAuthApi.getInstance().initLogin();
    }

    @Override
    public void bindAccount(String phone, String smsCode) {
        // smsCode is passed as loginByPassword's second argument.
        UserAuthApi.getInstance().loginByPassword(phone, smsCode);
    }
}
