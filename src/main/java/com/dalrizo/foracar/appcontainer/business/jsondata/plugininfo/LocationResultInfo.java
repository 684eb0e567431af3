/*
 * Location reply carrying a result code with latitude and longitude kept as strings, not numbers.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

public class LocationResultInfo extends ResultCodeInfo {

    public String lat;
    public String lon;

    public LocationResultInfo(int resultCode, String lat, String lon) {
        super(resultCode);
        this.lat = lat;
        this.lon = lon;
    }
}
