package com.dalrizo.foracar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalrizo.foracar.appcommon.utils.ACache;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.gateway.GatewayServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the gateway stand-in and points the app at it through its own debug server-address setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected GatewayServer gateway;
    protected String base;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayServer();
        base = gateway.start();
        // the app's prefs helper, ACache and EventBus outlive one test's Application: start each test clean
        SharedPreferencesHelper.mSharedPreferences.edit().clear().commit();
        ACache.get(RuntimeEnvironment.getApplication()).clear();
        // FileProvider caches its roots statically, and each test has other app folders
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Written before initNoHttp is called again, so the reinitialised client starts with this
        // test's address stored.
        SharedPreferencesHelper.getInstance().saveData("debug-server-app-portal", base + "/app/gateway.do");
        ((MyApplication) RuntimeEnvironment.getApplication()).initNoHttp();
    }

    @After
    public void stopGateway() {
        gateway.stop();
        // EventBus.getDefault() outlives the test; the finished Application is removed so it
        // receives no events from later tests.
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (network replies arrive from worker threads). */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The wait is capped at 30 s, after which the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // idle() runs tasks posted to the main thread, including replies handed over from
            // worker threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The short sleep gives worker threads time between passes.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 30 s");
    }

    /** Starts the activity that the given one asked for. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second follow for the same start fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        // Built from the started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
