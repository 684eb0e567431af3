/*
 * Response wrapper whose desData carries the device id and password flag.
 */
package com.dalrizo.foracar.baseviewmodule.model;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class DeviceIdData extends HttpResponseCommonData {
    public DeviceIdInfo desData;
}
