/*
 * One operation entry: its title, image and explanation, plus action strings and a URL.
 */
package com.dalrizo.foracar.user.model.deposit;

public class DepositOperateInfo {
    public String actionVersion;
    public String title;
    public String image;
    public String action;
    public String explanation;
    public String actionUrl;
}
