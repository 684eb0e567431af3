/*
 * Plain data holder for a tab-badge change; the constructor fills all four public fields without
 * checking their values.
 */
package com.dalrizo.foracar.appcontainer.event;

/**
 * 通知tab角标修改：角标类型、数量、图标地址和tab位置
 */
public class TabBadgeEvent {

    public int type;
    public String counts;
    public String iconUrl;
    public int index;

    public TabBadgeEvent(int type, String counts, String iconUrl, int index) {
        this.type = type;
        this.counts = counts;
        this.iconUrl = iconUrl;
        this.index = index;
    }
}
