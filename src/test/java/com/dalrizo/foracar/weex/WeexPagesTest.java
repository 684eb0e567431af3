/*
 * Drives the app's Weex screens under Robolectric: a router URL or plain .js link is executed, the
 * activity it started is taken from the shadow application and built, and assertions read the
 * rendered template, visible views and toasts. The helpers build on one another: route and next
 * start pages, instance reads the host's private weexInstance field by reflection, and js calls
 * module methods on that instance as page JS would. The static field last holds the controller of
 * the page built most recently. The home-tab test reaches its WeexFragment by going through
 * SplashActivity and then CarMainActivity.
 */
package com.dalrizo.foracar.weex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.view.activity.CarMainActivity;
import com.dalrizo.foracar.view.activity.SplashActivity;
import com.dalrizo.foracar.weexmodule.R;
import com.dalrizo.foracar.weexmodule.view.WeexActivity;
import com.dalrizo.foracar.weexmodule.view.WeexDialogActivity;
import com.dalrizo.foracar.weexmodule.view.WeexFragment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The Weex screens: page, dialog page and home tab, each rendering a bundle from the gateway. */
public class WeexPagesTest extends AppTestBase {

    /** Records what a module hands back to the page's JS function. */
    static class Cb implements JSCallback {
        /**
         * Every value a module passes back, through either invoke or invokeAndKeepAlive, in call
         * order; tests compare it with the list they expect.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            got.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add(data);
        }
    }

    /** The controller of the page started last (to close it). */
    static ActivityController<? extends Activity> last;

    static WXSDKInstance instance(Object host) {
        // The field is looked up by name, so the same helper serves WeexActivity,
        // WeexDialogActivity and WeexFragment; renaming weexInstance in any of them breaks every
        // helper built on this one.
        return ReflectionHelpers.getField(host, "weexInstance");
    }

    /** JS's side of a module call; params are JSON written with ' for ". */
    static Object js(Object host, String module, String method, Object... args) {
        // Strings are rewritten in place in the varargs array, so "{'enable':true}" reaches the
        // module as {"enable":true}; other arguments such as a Cb pass through unchanged.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String) args[i] = ((String) args[i]).replace('\'', '"');
        }
        return instance(host).callModuleMethod(module, method, args);
    }

    /** Runs a router URL as the app does and starts the page it opened. */
    static <T extends Activity> T route(String url, Class<T> page) {
        // The router opens its page from the application context, so the started intent lands in
        // the shadow application's queue, where next picks it up.
        WRouter.execute(RuntimeEnvironment.getApplication(), url, new RouterSchemeWebListener());
        return next(page);
    }

    static <T extends Activity> T next(Class<T> page) {
        // getNextStartedActivity removes the intent it returns, so each start can be consumed
        // once; a second next for the same start fails the assertNotNull.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Fully qualified names are compared, so the router opening any other activity fails here
        // rather than later.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // Building with the started intent lets extras such as url, title and jsParam reach the
        // page; setup() runs it through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        last = controller;
        return controller.get();
    }

    static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both give false, and an id missing from
        // the layout throws.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static WeexActivity renderedPage(String url) throws Exception {
        final WeexActivity page = route(url, WeexActivity.class);
        // A page counts as rendered once its instance holds a template; the loading view and title
        // checks come after this point.
        waitFor(() -> instance(page).getTemplate() != null);
        return page;
    }

    @Test
    public void weexRenderRouteShowsTitleAndTheBundle() throws Exception {
        // Uri.encode keeps the & inside the title from splitting the router query, so the exact
        // text "标题 & 1" must come back in tv_title.
        final WeexActivity page = renderedPage("ecarebuy://page/weexRender?url=" + Uri.encode(base + "/weex/home.js")
                + "&title=" + Uri.encode("标题 & 1") + "&isShowTitle=true");
        assertEquals("标题 & 1", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(shown(page, R.id.top_view));
        assertTrue(instance(page).getTemplate().contains("'home'"));
        assertFalse(shown(page, R.id.layout_loading_view));
        // A rendered page holds two children in ly_content, while the home tab below expects one.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.ly_content)).getChildCount());
        assertTrue(instance(page).getFiredGlobalEvents().contains("onpageshow"));

        // isShowTitle=false hides the bar; a plain http .js link opens the page with the bar shown
        assertFalse(shown(route("ecarebuy://page/weexRender?url=" + Uri.encode(base + "/weex/a.js") + "&isShowTitle=false",
                WeexActivity.class), R.id.top_view));
        // A bare http link to a .js file goes through the router too and opens the same page, with
        // the title bar shown.
        assertTrue(shown(renderedPage(base + "/weex/b.js"), R.id.top_view));
    }

    @Test
    public void renderFailureIsShownAndLoadingEnds() throws Exception {
        // The gateway has nothing at this path, so rendering fails and the 404 text has to surface
        // in a toast.
        WeexActivity page = route(base + "/missing/x.js", WeexActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404: not found: /missing/x.js"));
        assertFalse(shown(page, R.id.layout_loading_view));

        // no url in a release build: nothing to render, so no endless spinner
        AppConfig.debugMode = false;
        // Built with no intent, so the page has no url to render; the check is that the loading
        // view is not left visible.
        WeexActivity empty = Robolectric.buildActivity(WeexActivity.class).setup().get();
        AppConfig.debugMode = true;
        assertFalse(shown(empty, R.id.layout_loading_view));
    }

    static void pressBack(Activity a) {
        // Activity acts on the back key when the up event follows a tracked down event, so both
        // are dispatched for one press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyIsInterceptedWhileJsListens() throws Exception {
        WeexActivity page = renderedPage(base + "/weex/back.js");
        // Only the first invoke is recorded. Two entries after two presses therefore require the
        // module to answer through invokeAndKeepAlive; if it used invoke, the second press would
        // be dropped and got would hold one item.
        Cb cb = new Cb() { // as in Weex, a one-shot invoke releases the JS function
            boolean released;

            @Override
            public void invoke(Object data) {
                if (!released) got.add(data);
                released = true;
            }
        };
        js(page, "controlModule", "backListen", "{'enable':true}", cb);
        pressBack(page);
        pressBack(page);
        assertEquals(List.of("手机物理返回键", "手机物理返回键"), cb.got);
        // While JS listens, back presses go to JS and the page stays open.
        assertFalse(page.isFinishing());
        // After listening is turned off, the next press reaches the activity's own back handling
        // and finishes the page.
        js(page, "controlModule", "backListen", "{'enable':false}", cb);
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void dialogPageRendersAndClosesThroughDialogModule() throws Exception {
        WeexActivity page = renderedPage(base + "/weex/host.js");
        // jsParam holds & and +, which must arrive as the same extra on the dialog page without
        // being split or turned into a space.
        js(page, "dialogModule", "showDialog", "{'url':'" + base + "/weex/pop.js','title':'浮层','jsParam':'a&b+c'}");
        final WeexDialogActivity dialog = next(WeexDialogActivity.class);
        assertEquals("a&b+c", dialog.getIntent().getStringExtra("jsParam"));
        waitFor(() -> instance(dialog).getTemplate() != null);
        assertTrue(instance(dialog).getTemplate().contains("'pop'"));
        // The dialog module's back call finishes the dialog page itself.
        js(dialog, "dialogModule", "back");
        assertTrue(dialog.isFinishing());

        // a bundle that fails is told to the user
        ShadowToast.reset();
        // Toasts were reset just above, so any latest toast has to come from this failed dialog
        // bundle.
        route("ecarebuy://page/weexDialog?url=" + Uri.encode(base + "/nope/y.js"), WeexDialogActivity.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void homeWeexTabRendersConfiguredBundleAndTakesBadges() throws Exception {
        gateway.clearTabs();
        // Tab 0 points at a Weex bundle and tab 1 at a router URL, so only tab 0 is hosted in a
        // WeexFragment.
        gateway.addTab("首页", "/img/i1.png", "/img/t1.png", "/weex/tab.js");
        gateway.addTab("我的", "/img/i2.png", "/img/t2.png", "ecarebuy://tab/show");
        SharedPreferencesHelper.getInstance().saveData(AppInfo.versionName, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The home screen is taken only after the splash has stored a non-empty app_sys_config.
        waitFor(() -> !"".equals(SharedPreferencesHelper.getInstance().getData("app_sys_config", "")));
        CarMainActivity home = next(CarMainActivity.class);
        // The tag ends in 0, the position of the Weex tab configured first.
        final WeexFragment tab = (WeexFragment) home.getSupportFragmentManager().findFragmentByTag("weex_tag0");
        waitFor(() -> instance(tab).getTemplate() != null);
        assertTrue(instance(tab).getTemplate().contains("'tab'"));
        assertEquals(1, ((ViewGroup) tab.getView().findViewById(R.id.ly_content)).getChildCount());
        assertNotEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_loading_view).getVisibility());

        // the tab page's JS sets a count badge on tab 1 and a title through its own instance
        js(tab, "notificationModule", "notifyTabStatus", "{'additionalType':3,'additionalCounts':'7','tabPosition':1}");
        // Child 1 of layout_bottom is the second tab, the one tabPosition 1 addresses, so the
        // count 7 must appear there.
        View second = ((ViewGroup) home.findViewById(com.dalrizo.foracar.R.id.layout_bottom)).getChildAt(1);
        assertEquals("7", text(second, com.dalrizo.foracar.R.id.tv_notify_count));
        js(tab, "controlModule", "setTitle", "{'title':'新标题'}");
        assertEquals("新标题", text(tab.getView(), R.id.tv_title));

        // app services: version check and a new system config load
        final int before = gateway.calls().size();
        // Only calls made after the count before are checked, so the version and config requests
        // made at startup cannot satisfy the wait.
        js(tab, "appServiceModule", "appUpateService");
        js(tab, "appServiceModule", "appSystemConfigService");
        waitFor(() -> gateway.calls().subList(before, gateway.calls().size()).containsAll(List.of("app.version.check", "app.system.config")));
    }
}
