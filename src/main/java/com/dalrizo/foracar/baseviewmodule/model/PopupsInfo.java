/*
 * Fields of one popup: type, image, link, target type and id, and display time as a string.
 */
package com.dalrizo.foracar.baseviewmodule.model;

/**
 * 弹窗信息
 */

public class PopupsInfo {
    public String popupsType;
    public String imageUrl;
    public String url;
    public String targetType;
    public String targetId;
    public String countDown;//停留时间
}
