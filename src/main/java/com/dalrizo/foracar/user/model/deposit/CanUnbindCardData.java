/*
 * Response model that extends HttpResponseCommonData and adds a CanUnbindCardInfo payload in
 * desData.
 */
package com.dalrizo.foracar.user.model.deposit;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class CanUnbindCardData extends HttpResponseCommonData {
    public CanUnbindCardInfo desData;
}
