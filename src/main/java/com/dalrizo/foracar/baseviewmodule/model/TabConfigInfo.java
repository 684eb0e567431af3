package com.dalrizo.foracar.baseviewmodule.model;

/**
 * Tab config; additionalType 1 to 4 selects no badge, text, icon or both.
 */
public class TabConfigInfo {
    public String tabName;         //Tabbar导航名称
    public String iconUrl;         //Tabbar图标地址
    public String touchIconUrl;    //被选中后Tabbar图标地址
    public int additionalType;     //1-无 2-文字 3-图标 4-图标+文字
    public String additionalCounts;      //角标数字
    public String additionalIconUrl;    //角标图标地址
    public boolean activity;
    public String tabUrl;          //跳转地址(H5)
}
