/*
 * Per-inflation state shared by every created view: a WebView and the hashCode-to-view-id map.
 */
package com.dalrizo.foracar.appcontainer.ui.template;

import android.support.v4.util.ArrayMap;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public final class ViewContext {
    public WebView webView;

    public Map<Integer, Integer> idMap = new ArrayMap<>(); // key - hashCode, value - viewId.
}
