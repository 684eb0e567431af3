/*
 * Holds the tab list and splash screen settings of the app configuration.
 */
package com.dalrizo.foracar.baseviewmodule.model;

import java.util.List;

public class AppConfigInfo {
    public List<TabConfigInfo> tabList;
    public SplashInfo splashScreen;
}
