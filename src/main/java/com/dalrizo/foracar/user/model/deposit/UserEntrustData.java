/*
 * Response model that extends HttpResponseCommonData and adds a UserEntrustResultInfo payload in
 * desData.
 */
package com.dalrizo.foracar.user.model.deposit;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class UserEntrustData extends HttpResponseCommonData {
    public UserEntrustResultInfo desData;
}
