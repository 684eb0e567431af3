// Stand-in for the Weex SDK (not served): builds the user agent of the engine's HTTP requests.
package com.taobao.weex.http;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Map;

public class WXHttpUtil {

    /** "model(Android/osVersion) appName/appVersion Weex/version widthxheight" */
    public static String assembleUserAgent(Context ctx, Map<String, String> config) {
        StringBuilder builder = new StringBuilder();
        builder.append(value(config, "sysModel")).append("(Android/").append(value(config, "sysVersion")).append(")")
                .append(" ").append(value(config, "appName")).append("/").append(value(config, "appVersion"))
                .append(" Weex/").append(value(config, "weexVersion"));
        if (ctx != null) {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            builder.append(" ").append(dm.widthPixels).append("x").append(dm.heightPixels);
        }
        return builder.toString();
    }

    private static String value(Map<String, String> config, String key) {
        String v = config == null ? null : config.get(key);
        return v == null ? "" : v;
    }
}
