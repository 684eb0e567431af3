/*
 * Serializable event that pairs an SmsCodeData payload with a requestType string, so one event
 * class can serve several requests; both values are stored as given, with no check.
 */
package com.dalrizo.foracar.user.event.login;

import com.dalrizo.foracar.user.model.login.SmsCodeData;

import java.io.Serializable;

public class SmsCodeDataEvent implements Serializable {
    public SmsCodeData smsCodeData;
    public String requestType;

    public SmsCodeDataEvent(SmsCodeData smsCodeData, String requestType) {
        this.smsCodeData = smsCodeData;
        this.requestType = requestType;
    }
}
