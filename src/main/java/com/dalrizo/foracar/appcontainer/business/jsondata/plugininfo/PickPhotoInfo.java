/*
 * Groups a callback id, a capture file path and photo options.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

public class PickPhotoInfo {
    public String callbackId;
    public String takePhotoPath;
    public PhotoParamsInfo photoParamsInfo;
}
