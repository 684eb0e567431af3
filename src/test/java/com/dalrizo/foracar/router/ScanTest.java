/*
 * Checks that ScanActivity's text goes back to whoever opened it. The home screen's debug scan on
 * the user tab opens the scanner with type test, and the result is routed as a URL. A Weex
 * ScanModule call opens the scanner through the router and receives the typed text in its
 * callback. The open LABridgeActivity also gets a ScanEvent loaded into its WebView. next waits
 * for, pops and checks each activity start in turn.
 */
package com.dalrizo.foracar.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcontainer.business.LABridgeActivity;
import com.dalrizo.foracar.view.activity.CarMainActivity;
import com.dalrizo.foracar.weexmodule.extend.module.ScanModule;
import com.google.zxing.client.android.ScanActivity;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/** The scanner hands its text to whoever opened it: the user tab's debug scan, a Weex page, a web page. */
public class ScanTest extends AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    Intent next(Class<?> cls) throws Exception {
        // Waits because starts behind the camera check can come late; popping the start lets the
        // next call see the following one.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void scannedTextReachesUserTabWeexModuleAndWebPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CarMainActivity home = Robolectric.buildActivity(CarMainActivity.class).setup().get();
        // Starts made during setup are cleared, so next sees only the scan flow.
        shadowOf(app).clearNextStartedActivities();
        ((LinearLayout) home.findViewById(R.id.layout_bottom)).getChildAt(2).performClick();
        home.findViewById(R.id.layout_test).performClick(); // user tab, debug scan: the result is routed
        Intent scan = next(ScanActivity.class);
        assertEquals("test", scan.getStringExtra("type"));
        // Starting the scanner with EXTRA_SCAN_TEXT already set yields that text with no camera; a
        // routable URL then opens its page.
        Robolectric.buildActivity(ScanActivity.class, scan.putExtra(ScanActivity.EXTRA_SCAN_TEXT, "ecarebuy://page/setting")).setup();
        next(Class.forName("com.dalrizo.foracar.user.view.SettingActivity"));

        // a web page is open; a Weex page calls scanModule.scan, which routes page/scan
        LABridgeActivity web = Robolectric.buildActivity(LABridgeActivity.class,
                new Intent(app, LABridgeActivity.class).putExtra("url", base + "/web/a.html")).setup().get();
        // Both callback methods add here, so a reply counts once however the module delivers it.
        final List<Object> got = new ArrayList<>();
        new ScanModule().scan(new JSCallback() {
            public void invoke(Object data) { got.add(data); }
            public void invokeAndKeepAlive(Object data) { got.add(data); }
        });
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, next(ScanActivity.class)).setup().get();
        // The scanner's first content child is a box with the text field first and the submit
        // button second.
        ViewGroup box = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText("LX-2024-001"); // the user types what the camera would read
        box.getChildAt(1).performClick();
        assertTrue(scanner.isFinishing());
        // The callback must get the text alone, exactly once.
        assertEquals(List.of("LX-2024-001"), got);
        ShadowWebView page = Shadow.extract(web.getWebView().getView());
        // The web page must get the same text as a ScanEvent through WinJSBridge, quoted as a JSON
        // string.
        assertEquals("javascript:window.WinJSBridge.trigger('ScanEvent',\"LX-2024-001\")", page.getLastLoadedUrl());
    }
}
