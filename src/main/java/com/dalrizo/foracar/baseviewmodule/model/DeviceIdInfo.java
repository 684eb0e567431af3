/*
 * Device id returned by the server, with whether a login password is needed.
 */
package com.dalrizo.foracar.baseviewmodule.model;

public class DeviceIdInfo {
    public String deviceId;
    //是否需要设置登录密码
    public boolean needSetLoginPassword;
}
