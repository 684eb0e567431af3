/*
 * Splash screen settings; splashType arrives as a string code and splashTime as an int.
 */
package com.dalrizo.foracar.baseviewmodule.model;

public class SplashInfo {
    public String screenUrl;        //启动页图片地址
    public String linkUrl; //启动页链接地址
    public int splashTime;          //启动页时间
    public String splashType;           //1:纯图;2：倒计时5s           3:倒计时3s
}
