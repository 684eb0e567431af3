/*
 * Response model that extends HttpResponseCommonData and adds a BindCardResult payload in desData.
 */
package com.dalrizo.foracar.user.model.deposit;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class BindCardResultData extends HttpResponseCommonData {
    public BindCardResult desData;
}
