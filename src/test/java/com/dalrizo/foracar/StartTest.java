/*
 * Startup checks under Robolectric. One test checks that application start-up registered the Weex
 * adapters and modules and initialised the push SDK without showing a toast. The other checks that
 * the launcher shows the guide once per version and afterwards goes straight to a home screen with
 * three tabs. launch builds SplashActivity, runs its delayed jump and follows it to the expected
 * screen.
 */
package com.dalrizo.foracar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrizo.foracar.view.activity.CarMainActivity;
import com.dalrizo.foracar.view.activity.GuideActivity;
import com.dalrizo.foracar.view.activity.SplashActivity;

import cn.jpush.android.api.JPushInterface;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    private <T extends android.app.Activity> T launch(Class<T> next) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One idle is enough because the cleared preferences make the splash delay 0.
        shadowOf(Looper.getMainLooper()).idle();
        // The splash finishes itself right after starting the next screen.
        assertTrue(splash.isFinishing());
        return follow(splash, next);
    }

    @Test
    public void appInitRunsEveryStep() {
        // Any toast during start-up fails this check.
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(WXSDKEngine.getIWXHttpAdapter());
        assertNotNull(WXSDKEngine.getIWXImgLoaderAdapter());
        assertNotNull(WXSDKEngine.getModuleClass("controlModule"));
        assertNotNull(WXSDKEngine.getModuleClass("shareModule"));
        assertTrue(JPushInterface.isInited());
        assertNotNull(JPushInterface.getChannel());
    }

    @Test
    public void launcherShowsGuideOnceThenHomeWithTabs() {
        GuideActivity guide = launch(GuideActivity.class);
        View enter = guide.findViewById(R.id.btn_experience_immediately);
        assertEquals(View.INVISIBLE, enter.getVisibility());   // only the last page shows the enter button
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        CarMainActivity home = follow(guide, CarMainActivity.class);
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.layout_bottom);
        assertEquals(3, tabs.getChildCount());
        // The first tab is selected when the home screen opens.
        assertTrue(tabs.getChildAt(0).findViewById(R.id.img_tab).isSelected());

        // the same version does not show the guide again
        CarMainActivity again = launch(CarMainActivity.class);
        tabs = (LinearLayout) again.findViewById(R.id.layout_bottom);
        // Tapping the third tab must select it.
        tabs.getChildAt(2).performClick();
        assertTrue(tabs.getChildAt(2).findViewById(R.id.img_tab).isSelected());
    }
}
