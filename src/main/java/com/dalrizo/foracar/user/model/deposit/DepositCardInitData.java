/*
 * Response model that extends HttpResponseCommonData and adds a DepositCardClientInfo payload in
 * desData.
 */
package com.dalrizo.foracar.user.model.deposit;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class DepositCardInitData extends HttpResponseCommonData {
    public DepositCardClientInfo desData;
}
