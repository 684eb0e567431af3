/*
 * Login result payload that holds only a device id string.
 */
package com.dalrizo.foracar.user.model.login;

public class LoginResultInfo {
    public String deviceId;
}
