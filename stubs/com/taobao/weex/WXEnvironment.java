// Stand-in for the Weex SDK (not served): the application the engine was initialized with and the
// environment values (device, OS, app) the engine reports, e.g. for the user agent.
package com.taobao.weex;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {

    public static final String WXSDK_VERSION = "0.0.0-standin";

    static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>();
        config.put("os", "android");
        config.put("sysVersion", Build.VERSION.RELEASE);
        config.put("sysModel", Build.MODEL);
        config.put("weexVersion", WXSDK_VERSION);
        String appName = "";
        String appVersion = "";
        if (sApplication != null) {
            appName = sApplication.getPackageName();
            try {
                PackageInfo info = sApplication.getPackageManager().getPackageInfo(appName, 0);
                appVersion = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                appVersion = "";
            }
        }
        config.put("appName", appName);
        config.put("appVersion", appVersion);
        return config;
    }
}
