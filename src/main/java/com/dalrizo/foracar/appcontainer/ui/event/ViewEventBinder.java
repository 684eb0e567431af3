/*
 * Wires native click and long-press gestures back to the web page. Each listener builds a
 * BridgeMessage from the view's template hashCode and an event name, serialises it with the shared
 * Gson and passes it to JsBridge.sendEvent for the given WebView. Binding is skipped, with only a
 * log line, when the view or WebView is null or the hashCode is 0.
 */
package com.dalrizo.foracar.appcontainer.ui.event;

import android.support.annotation.NonNull;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.dalrizo.foracar.appcontainer.message.BridgeMessage;
import com.dalrizo.foracar.appcontainer.util.JsBridge;
import com.dalrizo.foracar.appcontainer.util.Logger;

public class ViewEventBinder {
    public static void bindClick(@NonNull final View view,
                                 @NonNull final WebView webView,
                                 @NonNull final int hashCode) {
        // A hashCode of 0 means the node is unbound, matching the inflater, which only records ids
        // for non-zero hashCodes.
        if (view == null || webView == null || hashCode == 0) {
            Logger.verbose("bind view event error hashCode is " + hashCode + " or view == null or webView == null ");
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("trigger click event, hashCode : " + hashCode);
                JsBridge.sendEvent(webView, JsBridge.getGson().toJson(new BridgeMessage(hashCode, "click")));
            }
        });
    }

    public static void bindLongClick(@NonNull final View view,
                                     @NonNull final WebView webView,
                                     @NonNull final int hashCode) {
        if (view == null || webView == null || hashCode == 0) {
            Logger.verbose("bind view event error hashCode is " + hashCode + " or view == null or webView == null ");
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.debug("trigger long click event, hashCode : " + hashCode);
                JsBridge.sendEvent(webView, JsBridge.getGson().toJson(new BridgeMessage(hashCode, "longPress")));
                // Returning true consumes the long press, so a click event is not also sent for
                // the same gesture.
                return true;
            }
        });
    }
}
