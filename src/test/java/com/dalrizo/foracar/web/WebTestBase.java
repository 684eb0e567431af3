package com.dalrizo.foracar.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.appcontainer.business.LABridgeActivity;
import com.dalrizo.foracar.appcontainer.helper.LocationHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The web engine runs no JavaScript here, so the test plays the page: a command is the page's
 * prompt("", "winbridge://{...}") handed to the chrome client as the (system, X5 fallback) WebView
 * does, and replies/events are the javascript: URLs the app loads into the WebView.
 */
@Config(shadows = WebTestBase.RecordingWebView.class)
public abstract class WebTestBase extends AppTestBase {
    /**
     * This is static, so callbackIds keep rising across the tests of a run. lastId() is valid only
     * after a call().
     */
    private static int seq;

    /** Keeps every URL loaded; a javascript: URL runs in the page and does not navigate, as on a device. */
    @Implements(android.webkit.WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Holds every URL in load order, javascript: replies and events included.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            loaded.add(url);
            // A javascript: URL is not passed on, so the page URL, which the container checks per
            // prompt, stays the page's own.
            if (!url.startsWith("javascript:")) super.loadUrl(url, headers);
        }
    }

    /** The container's LocationHelper keeps the first Context it gets, and each test has its own application. */
    @Before
    public void newLocationHelper() throws Exception {
        // Clearing the static field makes the next use bind to this test's application.
        java.lang.reflect.Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static List<String> loaded(WebView web) {
        return ((RecordingWebView) Shadow.extract(web.getView())).loaded;
    }

    protected static String last(WebView web) {
        List<String> l = loaded(web);
        // Returns null when nothing has been loaded yet.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    protected static String event(String name) {
        // Events trigger with null data. They are compared as exact strings, so spacing and quotes
        // matter.
        return "javascript:window.WinJSBridge.trigger('" + name + "',null)";
    }

    protected static ActivityController<LABridgeActivity> page(Intent intent) {
        return Robolectric.buildActivity(LABridgeActivity.class, intent).setup();
    }

    protected LABridgeActivity page(String path) {
        return page(new Intent(RuntimeEnvironment.getApplication(), LABridgeActivity.class).putExtra("url", base + path)).get();
    }

    /** The page calls prompt("", command). */
    protected static void prompt(WebView web, String command) {
        android.webkit.WebView view = (android.webkit.WebView) web.getView();
        // Uses the WebView's current URL as the prompt's page URL. The container decides from it
        // whether plugins may answer.
        shadowOf(view).getWebChromeClient().onJsPrompt(view, web.getUrl(), "", command, new JsPromptResult(r -> { }));
    }

    /** Sends plugin.handName(params); returns the reply's responseData {code, response, message}, or null. */
    protected static JsonObject call(WebView web, String plugin, String handName, String params) {
        // Pre-increments so the first id is "cb1" and lastId() returns the id just sent.
        String id = "cb" + (++seq);
        // params are spliced in raw, so they must be a valid JSON value: an object, or a quoted
        // string such as "\"\"".
        prompt(web, "winbridge://{\"plugin\":\"" + plugin + "\",\"handName\":\"" + handName + "\",\"callbackId\":\""
                + id + "\",\"responseData\":" + params + "}");
        // Only an answer already loaded is found. Asynchronous answers return null here and are
        // read later by lastId().
        return reply(web, id);
    }

    /** The callbackId of the last command sent (for replies that come later). */
    protected static String lastId() {
        return "cb" + seq;
    }

    protected static JsonObject reply(WebView web, String callbackId) {
        String prefix = "javascript:window.WinJSBridge._invokeJS(";
        List<String> l = loaded(web);
        // Scans from the newest entry, so a reused callbackId yields its latest reply.
        for (int i = l.size() - 1; i >= 0; i--) {
            if (!l.get(i).startsWith(prefix)) continue;
            // Strips the prefix and the final ")". For example, "…_invokeJS({…})" gives "{…}".
            JsonObject result = JsonParser.parseString(l.get(i).substring(prefix.length(), l.get(i).length() - 1)).getAsJsonObject();
            if (callbackId.equals(result.get("callbackId").getAsString())) return result.getAsJsonObject("responseData");
        }
        return null;
    }

    protected static JsonObject response(JsonObject reply) {
        // The reply must be non-null; this reads its "response" object.
        return reply.getAsJsonObject("response");
    }
}
