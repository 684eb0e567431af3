/*
 * Describes one menu entry through title, link, icon and colour strings; additionalType is an int,
 * while additionalCounts is a String.
 */
package com.dalrizo.foracar.user.model;

public class UserMenuItemInfo {
    public String title;
    public String linkUrl;
    public String iconUrl;
    public String alertTips;
    public int additionalType;
    public String describe;
    public String additionalCounts;
    public String additionalIconUrl;
    /**
     * A primitive boolean, so it reads false when unset.
     */
    public boolean needLogin;
    public String titleColor;
    public String describeColor;
}
