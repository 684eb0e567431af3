/*
 * EventBus message from LocationService with the AMap fix and bizType, which is -1 when absent.
 */
package com.dalrizo.foracar.appcommon.event;

import com.amap.api.location.AMapLocation;

public class LocationEvent {

    public int bizType;
    public AMapLocation location;

    public LocationEvent(AMapLocation location , int bizType) {
        this.location = location;
        this.bizType = bizType;
    }
}
