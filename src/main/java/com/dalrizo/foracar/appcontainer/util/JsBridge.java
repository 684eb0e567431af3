/*
 * Connects native views to web script. It stores a template hashCode on each view as a tag, keeps
 * one lazily created Gson, and delivers events by loading a javascript: URL that calls
 * window.WinJSBridge.trigger.
 */
package com.dalrizo.foracar.appcontainer.util;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.dalrizo.foracar.appcontainer.R;

import org.apache.commons.lang3.StringUtils;

public class JsBridge {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + .5f);
    }

    /**
     * 全局共享的。
     */
    private static Gson gson;

    public static int getViewHashCode(View view) {
        // Unboxing the tag requires setViewHashCode to have been called on this view first.
        return (int) view.getTag(R.id.view_hashcode_tag);
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static void setViewHashCode(View view, int hashCode) {
        view.setTag(R.id.view_hashcode_tag, hashCode);
    }

    public static void sendEvent(WebView webView, String event) {
        triggerWebEvent(webView, "MonyEvent", event);
    }

    public static void triggerWebEvent(WebView view, String eventName, String event) {
        if (view == null || StringUtils.isBlank(eventName)) {
            return;
        }
        // event is inserted unquoted, so it must already be a JavaScript expression, such as the
        // JSON text callers build.
        view.loadUrl("javascript:window.WinJSBridge.trigger('" + eventName + "'," + event + ")");
    }
}
