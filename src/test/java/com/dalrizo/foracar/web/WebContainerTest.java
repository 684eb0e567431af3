/*
 * Drives the web container end to end under Robolectric: a router scheme URL or an Intent opens an
 * LABridgeActivity, and each test then plays the page by sending bridge commands with call or
 * prompt and reading replies and lifecycle events back from the URLs recorded on the WebView. A
 * page stack is followed through the Intents each activity starts, which page(Intent) builds into
 * new activities. The tab test starts at SplashActivity and reaches CarMainActivity. The loader
 * test installs, opens, cancels and removes a zipped app through LARemoteAppLoader while asking
 * the controller plugin about it. Assertions in each test rely on the order of its earlier calls.
 */
package com.dalrizo.foracar.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcontainer.business.LABrideFragment;
import com.dalrizo.foracar.appcontainer.business.LABridgeActivity;
import com.dalrizo.foracar.appcontainer.business.LAPluginVersionManager;
import com.dalrizo.foracar.appcontainer.business.LARemoteAppLoader;
import com.dalrizo.foracar.appcontainer.security.UrlChecker;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.view.activity.CarMainActivity;
import com.dalrizo.foracar.view.activity.SplashActivity;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Opening pages (URL, local app, tab), page events and stack, the protocol's error replies, the app loader. */
public class WebContainerTest extends WebTestBase {
    /**
     * The Robolectric application of the current test; started activities and granted permissions
     * are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void routerUrlOpensPageWithEventsAndPageStack() {
        String a = base + "/web/a.html";
        // The router does not show the page itself; the container page is built from the next
        // Intent started on the application.
        WRouter.execute(app, "ecarebuy://page/contaniner?url=" + a, new RouterSchemeWebListener());
        ActivityController<LABridgeActivity> pageA = page(shadowOf(app).getNextStartedActivity());
        WebView webA = pageA.get().getWebView();
        // The first URL loaded into the new WebView is the page itself; events and replies follow
        // it as javascript: URLs.
        assertEquals(a, loaded(webA).get(0));
        // After setup the latest load is the onpageshow trigger, so showing the page is the last
        // thing the container told it.
        assertEquals(event("onpageshow"), last(webA));

        // jumpNextPage with an http url opens another container page, back to "a.html" closes it
        call(webA, "controller", "jumpNextPage", "{\"url\":\"" + base + "/web/b.html\"}");
        // Page B is started from page A's activity, not from the application, so its Intent is
        // read from A's shadow.
        ActivityController<LABridgeActivity> pageB = page(shadowOf(pageA.get()).getNextStartedActivity());
        assertEquals(base + "/web/b.html", loaded(pageB.get().getWebView()).get(0));
        // A relative url in back names the earlier page; resultCode 0, B finishing and A staying
        // open show that only B was closed.
        JsonObject back = call(pageB.get().getWebView(), "controller", "back", "{\"url\":\"a.html\"}");
        assertEquals(0, response(back).get("resultCode").getAsInt());
        assertTrue(pageB.get().isFinishing());
        assertFalse(pageA.get().isFinishing());

        // Pausing and stopping A makes onpagehide its latest load.
        pageA.pause().stop();
        assertEquals(event("onpagehide"), last(webA));
        pageA.destroy();
        List<String> l = loaded(webA);
        // After destroy one more URL follows onunload, so the check looks one entry back from the
        // end.
        assertEquals(event("onunload"), l.get(l.size() - 2));
    }

    @Test
    public void protocolErrorReplies() {
        WebView web = page("/web/p.html").getWebView();
        // An unknown plugin name gets code 2 and the plugin-init failure message straight back in
        // the reply.
        JsonObject r = call(web, "foo", "bar", "{}");
        assertEquals(2, r.get("code").getAsInt());
        assertEquals("初始化插件失败，请更新至最新版本", r.get("message").getAsString());
        // A known plugin with an unknown handName gets the method-not-found message instead.
        assertEquals("未找到该方法名", call(web, "device", "bar", "{}").get("message").getAsString());
        // the handler throws (no params at all)
        prompt(web, "winbridge://{\"plugin\":\"notification\",\"handName\":\"alert\",\"callbackId\":\"np\"}");
        assertEquals("调用插件方法执行出错", reply(web, "np").get("message").getAsString());
        // A bare scheme with no JSON carries no callbackId, so its reply, code 1, is found under
        // an empty id.
        prompt(web, "winbridge://");
        assertEquals(1, reply(web, "").get("code").getAsInt());
        // the user plugin's actions are empty: no reply
        assertNull(call(web, "user", "getUserId", "{}"));

        // a navigation to winbridge://... is a command too
        android.webkit.WebView view = (android.webkit.WebView) web.getView();
        // Returning true means the client took the navigation as a command; the JSON is
        // URI-encoded as it would be in a link, and its reply is read like a prompt's.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "winbridge://"
                + android.net.Uri.encode("{\"plugin\":\"apputil\",\"handName\":\"getAppRouterScheme\",\"callbackId\":\"nav\",\"responseData\":\"\"}")));
        assertEquals("ecarebuy", response(reply(web, "nav")).get("scheme").getAsString());
    }

    @Test
    public void pageUrlsAndSites() {
        // a relative path resolves inside a directory entry
        WebView web = page("/web/shop/").getWebView();
        // openwin with a relative url loads it into the same WebView, resolved against the
        // directory URL /web/shop/ to give /web/shop/c.html.
        call(web, "controller", "openwin", "{\"url\":\"c.html\"}");
        assertEquals(base + "/web/shop/c.html", last(web));

        // a page of another site (a link followed from the app's page) reaches no plugin and gets no location
        android.webkit.WebView view = (android.webkit.WebView) web.getView();
        android.webkit.WebChromeClient client = shadowOf(view).getWebChromeClient();
        // The second argument is the page URL the prompt comes from; as it is on another host than
        // base, no reply for x is loaded.
        client.onJsPrompt(view, "http://other.example/x.html", "", "winbridge://{\"plugin\":\"apputil\",\"handName\":"
                + "\"getAppRouterScheme\",\"callbackId\":\"x\",\"responseData\":\"\"}", new android.webkit.JsPromptResult(r -> { }));
        assertNull(reply(web, "x"));
        List<String> grants = new java.util.ArrayList<>();
        // Each callback records origin, allow and retain; the foreign origin is refused and base
        // is allowed, neither retained, in the order of the two prompts.
        client.onGeolocationPermissionsShowPrompt("http://other.example", (o, allow, retain) -> grants.add(o + " " + allow + " " + retain));
        client.onGeolocationPermissionsShowPrompt(base, (o, allow, retain) -> grants.add(o + " " + allow + " " + retain));
        assertEquals(java.util.Arrays.asList("http://other.example false false", base + " true false"), grants);
    }

    @Test
    public void tabPageLoadsInHomeAndBadgesItsTab() throws Exception {
        // The gateway serves two bottom tabs; the second points at a web page, so clicking it
        // should host an LABrideFragment.
        gateway.addTab("首页", "/img/t1.png", "/img/t1s.png", "/weex/home.js");
        gateway.addTab("订单", "/img/t2.png", "/img/t2s.png", "/web/tab.html");
        SharedPreferencesHelper.getInstance().saveData(AppInfo.versionName, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances ten seconds of virtual time on the main looper so work the splash posted with a
        // delay runs before follow looks for the home activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        CarMainActivity home = follow(splash, CarMainActivity.class);
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.layout_bottom);
        // The tab row fills in after the tab config arrives, so the test waits for both children
        // before clicking.
        waitFor(() -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();
        LABrideFragment tab = null;
        // The tab's fragment is found by type among those attached; if several were
        // LABrideFragment the last one listed would be taken.
        for (Object f : home.getSupportFragmentManager().getFragments())
            if (f instanceof LABrideFragment) tab = (LABrideFragment) f;
        WebView web = tab.getWebView();
        assertTrue(loaded(web).contains(base + "/web/tab.html"));
        assertEquals(event("onpageshow"), last(web));

        // additionalType 3 with count "5" at tabPosition 1 shows the badge on the second tab and
        // writes 5 into its count view.
        call(web, "notification", "notifyTabStatus", "{\"additionalType\":3,\"additionalCounts\":\"5\",\"tabPosition\":1}");
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.layout_notify_count).getVisibility());
        assertEquals("5", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_notify_count)).getText().toString());

        // confirm and the device location answer the tab page too
        call(web, "notification", "confirm", "{\"message\":\"确认吗\",\"buttons\":[\"好\"]}");
        // Clicking the dialog's ok button sends the reply, whose message is the label of its
        // single button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("好", reply(web, lastId()).get("message").getAsString());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine location is granted but the network provider is off and this test sets no last
        // known position, so after one second the answer is the location-failed message.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        call(web, "device", "getLocation", "{}");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("定位失败", reply(web, lastId()).get("message").getAsString());

        // appservice: the home reloads the system config and checks the version
        waitFor(() -> gateway.calls().contains("app.version.check"));
        int configs = Collections.frequency(gateway.calls(), "app.system.config");
        int checks = Collections.frequency(gateway.calls(), "app.version.check");
        // The params are a bare JSON string, since responseData is spliced in as a JSON value.
        call(web, "appservice", "appSystemConfigService", "\"\"");
        call(web, "appservice", "appUpateService", "\"\"");
        // Each of the two calls must add a request of its kind beyond the baseline, showing the
        // page's calls caused them.
        waitFor(() -> Collections.frequency(gateway.calls(), "app.system.config") > configs
                && Collections.frequency(gateway.calls(), "app.version.check") > checks);
    }

    @Test
    public void loaderInstallsAppThatControllerOpens() throws Exception {
        WebView web = page("/web/apps.html").getWebView();
        String install = "{\"appid\":\"demo\"}";
        // Before any install the controller reports isInstalled false for appid demo.
        assertFalse(response(call(web, "controller", "isInstalled", install)).get("isInstalled").getAsBoolean());

        LARemoteAppLoader loader = LARemoteAppLoader.getInstance(app);
        final AtomicReference<String> done = new AtomicReference<>();
        // Downloads and unpacks the zip under key k1 in the background; the listener writes an
        // outcome string and waitFor polls until one is set.
        loader.remoteLoadPlugin(listener(done), "k1", "demo", base + "/apps/demo.zip");
        waitFor(() -> done.get() != null);
        File root = new File(app.getFilesDir(), "plugins");
        // On success the path handed back is <filesDir>/plugins/demo.
        assertEquals("succ " + new File(root, "demo").getPath(), done.get());
        assertTrue(response(call(web, "controller", "isInstalled", install)).get("isInstalled").getAsBoolean());

        // the plugin version store: an online version other than the local config.json's asks for an update
        assertFalse(response(call(web, "controller", "shouldUpdate", install)).get("shouldUpdate").getAsBoolean());
        // Stores an online version 1.0.1 for demo; shouldUpdate turns true because it differs from
        // the version in the unpacked config.json.
        LAPluginVersionManager.setPluginInfos(app, "{\"items\":{\"demo\":{\"appid\":\"demo\",\"appversion\":\"1.0.1\"}}}");
        assertTrue(response(call(web, "controller", "shouldUpdate", install)).get("shouldUpdate").getAsBoolean());

        call(web, "controller", "openApp", install);
        Intent open = shadowOf(app).getNextStartedActivity();
        // openApp starts a container on the installed index page as a file: URL under
        // plugins/demo/www, which UrlChecker also counts as a local file.
        String index = "file://" + new File(root, "demo/www/index.html").getPath();
        assertEquals(index, loaded(page(open).get().getWebView()).get(0));
        assertTrue(UrlChecker.getInstance().isLocalFile(index));

        // cancel a download under its key; remove an installed app
        gateway.putFile("big.zip", new byte[16 << 20]);
        // The holder is cleared so the wait below sees only the second download's outcome.
        done.set(null);
        loader.remoteLoadPlugin(listener(done), "k2", "big", base + "/files/big.zip");
        loader.cancelLoadPlugin("k2");
        waitFor(() -> done.get() != null);
        assertEquals("cancel", done.get());
        // A cancelled download leaves no big.app under the plugins root.
        assertFalse(new File(root, "big.app").exists());
        loader.removePlugin("demo");
        // removePlugin deletes both the unpacked directory and the .app file, after which the
        // controller reports demo as not installed.
        assertFalse(new File(root, "demo").exists() || new File(root, "demo.app").exists());
        assertFalse(response(call(web, "controller", "isInstalled", install)).get("isInstalled").getAsBoolean());
    }

    /**
     * Turns each loader callback into one string in the holder so a test can wait for and compare
     * the outcome; progress is ignored.
     */
    private static LARemoteAppLoader.OnRemoteLoadListener listener(final AtomicReference<String> done) {
        return new LARemoteAppLoader.OnRemoteLoadListener() {
            public void onDownloadFail() { done.set("fail"); }
            public void onLoadProgress(long aCount) { }
            public void onUnZipFail() { done.set("unzip fail"); }
            public void onLoadSucc(String aPath) { done.set("succ " + aPath); }
            public void onLoadCancel() { done.set("cancel"); }
        };
    }
}
