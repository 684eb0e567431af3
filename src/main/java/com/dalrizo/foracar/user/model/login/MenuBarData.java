/*
 * One menu bar entry: a title and the URL it links to.
 */
package com.dalrizo.foracar.user.model.login;

public class MenuBarData {
    public String linkUrl;
    public String title;
}
