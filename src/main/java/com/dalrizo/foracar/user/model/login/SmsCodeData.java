/*
 * SMS code response whose desData holds a single SmsCodeInfo.
 */
package com.dalrizo.foracar.user.model.login;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class SmsCodeData extends HttpResponseCommonData {
    public SmsCodeInfo desData;
}
