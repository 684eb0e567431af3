/*
 * Response model that extends HttpResponseCommonData and adds a DepositClientCardInfo payload in
 * desData.
 */
package com.dalrizo.foracar.user.model.deposit;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class DepositClientCardData extends HttpResponseCommonData {
    public DepositClientCardInfo desData;
}
