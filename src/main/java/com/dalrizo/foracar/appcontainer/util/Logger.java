/*
 * Both methods log at debug level under one tag, and only while the static enabled flag is true.
 */
package com.dalrizo.foracar.appcontainer.util;

import android.util.Log;

public class Logger {
    public static boolean enabled;

    public static void debug(String message) {
        if (enabled) {
            Log.d("monykit", message);
        }
    }

    public static void verbose(String message) {
        if (enabled) {
            Log.d("monykit", message);
        }
    }
}
