/*
 * Response whose desData carries an ApplyWorkOrderIdInfo with the work order id.
 */
package com.dalrizo.foracar.user.model.modifyCell;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class ApplyWorkOrderIdData extends HttpResponseCommonData {
    public ApplyWorkOrderIdInfo desData;
}
