/*
 * Carries the parsed device.active response with a source code; ApiService.activateDevice posts it
 * with source 0.
 */
package com.dalrizo.foracar.baseviewmodule.event;

import com.dalrizo.foracar.baseviewmodule.model.DeviceIdData;

public class DeviceIdEvent {
    public DeviceIdData deviceId;
    public int  source;
    public DeviceIdEvent(DeviceIdData data,int source){
        this.deviceId = data;
        this.source = source;
    }
}
