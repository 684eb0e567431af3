/*
 * Wraps android.util.Log so each call is dropped unless AppConfig.debugMode is true at the moment
 * it runs. The one-argument forms use the fixed tag below.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.util.Log;

import com.dalrizo.foracar.appcommon.config.AppConfig;

/**
 * 日志工具，只在 debug 模式 (AppConfig.debugMode) 下输出
 */
public class LogUtil {

    private static final String TAG = "foracar";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message print as "null" instead of reaching Log as null.
        if (AppConfig.debugMode) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (AppConfig.debugMode) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (AppConfig.debugMode) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (AppConfig.debugMode) Log.e(tag, String.valueOf(msg));
    }
}
