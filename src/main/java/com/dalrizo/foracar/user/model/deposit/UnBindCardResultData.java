/*
 * Response model that extends HttpResponseCommonData and adds an UnBindCardResultInfo payload in
 * desData.
 */
package com.dalrizo.foracar.user.model.deposit;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class UnBindCardResultData extends HttpResponseCommonData {
    public UnBindCardResultInfo desData;
}
