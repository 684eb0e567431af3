/*
 * Checks WRouter against the app's manifest. Each URL is executed with a RouterSchemeWebListener.
 * The activity it starts is taken from Robolectric's started-activity queue and must resolve
 * through the package manager. opens waits for a start, because routes behind a permission check
 * start later, then checks the class and returns the intent for extra checks; started pops the
 * next start or gives null. One test walks the registered pages and their extras. The other covers
 * the login and camera conditions, http links and error results, where each error must start
 * nothing.
 */
package com.dalrizo.foracar.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.RouterResult;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.session.LoginSessionStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The URL router: the twelve registered pages, the login and camera pre-tasks, web links and error results. */
public class RouterTest extends AppTestBase {

    /**
     * Package prefix joined to the short class names in the tables below.
     */
    static final String P = "com.dalrizo.foracar.";
    final Application app = RuntimeEnvironment.getApplication();

    RouterResult go(String url) {
        return WRouter.execute(app, url, new RouterSchemeWebListener());
    }

    /** The activity the last route started (resolvable in the manifest), or null. */
    Intent started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // A start that does not resolve means the class is not declared in the manifest; the
        // message names the intent.
        if (next != null) assertNotNull("not declared: " + next, app.getPackageManager().resolveActivity(next, 0));
        return next;
    }

    Intent opens(String url, String cls) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null); // permission checks answer later
        Intent next = started();
        assertNotNull(url + " opened nothing", next);
        assertEquals(url, cls, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void everyRegisteredPageOpensWithItsExtras() throws Exception {
        // Logged in first, so pages behind the login condition open directly.
        LoginSessionStore.getInstance().saveLoginStatus(true);
        String[][] pages = {
                {"tab/show?index=2", "view.activity.CarMainActivity", "index", "2"},
                {"page/contaniner?url=http%3A%2F%2Fh%2Fa.html", "appcontainer.business.LABridgeActivity", "url", "http://h/a.html"},
                {"page/userinfo", "user.view.UserInfoActivity"},
                {"page/setting/", "user.view.SettingActivity"},
                {"page/login", "user.view.LoginActivity"},
                {"page/modifyCell", "user.view.modifyCell.ModifyCellFrontActivity"},
                {"page/bindcard?platformId=P7", "user.view.bankCard.BindBankCardActivity", "platformId", "P7"},
                {"page/bankcard?status=1", "user.view.bankCard.BankCardListActivity", "status", "1"},
                {"page/feedback", "user.view.FeedBackActivity"},
                {"page/weexRender?url=u.js&title=T&isShowTitle=false&jsParam=j", "weexmodule.view.WeexActivity", "url", "u.js", "title", "T", "jsParam", "j"},
                {"page/weexDialog?url=d.js&isShowTitle=true", "weexmodule.view.WeexDialogActivity", "url", "d.js"},
        };
        for (String[] page : pages) {
            // The scheme is written EcareBuy here and ecarebuy elsewhere, and both must route, so
            // the scheme is matched regardless of case.
            String url = "EcareBuy://" + page[0];
            assertEquals(url, RouterResult.CODE_SUCC, go(url).resultCode);
            Bundle extras = opens(url, P + page[1]).getExtras();
            for (int i = 2; i < page.length; i += 2) assertEquals(url, page[i + 1], extras.get(page[i]));
        }
        // typed extras: isShowTitle arrives as a boolean, absent params stay absent
        go("ecarebuy://page/weexRender?isShowTitle=false");
        Bundle extras = started().getExtras();
        assertEquals(Boolean.FALSE, extras.get("isShowTitle"));
        // With no url parameter, the extra must be missing rather than empty.
        assertEquals(false, extras.containsKey("url"));
        // the twelfth, page/scan, behind its camera condition
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        go("ecarebuy://page/scan");
        opens("page/scan", "com.google.zxing.client.android.ScanActivity");
    }

    @Test
    public void conditionsWebLinksAndErrors() throws Exception {
        // login: logged out -> the login screen, the page is not opened
        go("ecarebuy://page/feedback");
        opens("logged out", P + "user.view.LoginActivity");
        // Logged out, only LoginActivity starts; the feedback page does not follow it.
        assertNull(started());
        LoginSessionStore.getInstance().saveLoginStatus(true);
        go("ecarebuy://page/feedback");
        opens("logged in", P + "user.view.FeedBackActivity");
        // camera: without the permission it is asked for first, with it the scanner opens
        go("ecarebuy://page/scan");
        // Without camera permission, the permission screen starts in place of the scanner.
        opens("no camera", "com.yanzhenjie.permission.PermissionActivity");
        assertNull(started());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        go("ecarebuy://page/scan");
        opens("camera", "com.google.zxing.client.android.ScanActivity");
        // web links: .js -> Weex page, other http(s) -> web container
        go("HTTPS://h/p/index.js");
        // An uppercase HTTPS scheme with a .js path still goes to Weex, with the URL passed
        // unchanged.
        assertEquals("HTTPS://h/p/index.js", opens("js", P + "weexmodule.view.WeexActivity").getStringExtra("url"));
        assertEquals(RouterResult.CODE_SUCC, go("http://h/p/index.html?a=1").resultCode);
        assertEquals("http://h/p/index.html?a=1", opens("web", P + "appcontainer.business.LABridgeActivity").getStringExtra("url"));
        // errors: nothing opens
        String[][] errors = {
                {"", "url error"}, {null, "url error"}, {"ecarebuy:///show", "url error"},
                {"ecarebuy://nosuch/show", "service not found"}, {"ecarebuy://page/nosuch", "page not found"},
                {"ftp://h/a", "not support scheme"}, {"page/setting", "not support scheme"},
        };
        // Empty, null and hostless URLs are url errors. An unknown host or page gets its own
        // message. A non-ecarebuy scheme, or no scheme at all, is unsupported. Each case must
        // return CODE_ERROR with that message and start nothing.
        for (String[] e : errors) {
            RouterResult r = go(e[0]);
            assertEquals(e[0], RouterResult.CODE_ERROR, r.resultCode);
            assertEquals(e[0], e[1], r.message);
            assertNull(e[0], started());
        }
        // With no listener, even an http link fails, with its own message.
        assertEquals("not handler http scheme", WRouter.execute(app, "http://h/a", null).message);
    }
}
