/*
 * Photo request options with their defaults, such as quality 0.6, up to five picks, and album
 * rather than camera.
 */
package com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo;

public class PhotoParamsInfo {
    public boolean scaleWithMinPix = true;
    public double scaleValue = 0;
    public double quality = 0.6;
    public int maxCanPicked = 5;
    public boolean camera = false;//true相机 false相册
    public boolean front = true;
    public boolean allowsEditing = false;

}
