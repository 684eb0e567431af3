// Stand-in for the NoHttp library (not served): NoHttp's log helper.
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    /**
     * Always logs, unlike NoHttp, which logs only after Logger.setDebug(true).
     */
    public static void e(Object msg) {
        Log.e("NoHttp", String.valueOf(msg));
    }
}
