/*
 * SMS code payload with one string field, smsDownCacheCode.
 */
package com.dalrizo.foracar.user.model.login;

public class SmsCodeInfo {
    public String smsDownCacheCode;
}
