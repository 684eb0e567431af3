/*
 * Drives the app's startup from the launcher against the test gateway and checks what each startup
 * call leaves behind: the activated device id and the reported push id, the system config's tabs
 * and cached splash image, a forced update that downloads the apk and opens the installer, and an
 * optional update put off for a day. freshState clears the shared preferences and points the app
 * at the gateway before each test. splash() starts SplashActivity with the guide marked as seen,
 * and home() runs its timers and follows it to CarMainActivity. Results of background requests are
 * polled with waitFor rather than expected at once.
 */
package com.dalrizo.foracar.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.customView.dialog.DownLoadProgressDialog;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.baseviewmodule.event.VersionEvent;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.pushmodule.RegisterPushIdService;
import com.dalrizo.foracar.view.activity.CarMainActivity;
import com.dalrizo.foracar.view.activity.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The startup calls, each from the launcher: device activation, system config, version check and update. */
public class StartupTest extends AppTestBase {
    /**
     * A process-wide helper that keeps its values from one test to the next, which is why
     * freshState clears its store first.
     */
    private final SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() {
        // the app's prefs helper and EventBus outlive one test's Application: start each test clean
        SharedPreferencesHelper.mSharedPreferences.edit().clear().commit();
        // Stored after the clear so it survives it; the app reads this key for the server to call,
        // here the gateway.
        prefs.saveData("debug-server-app-portal", gateway.gatewayUrl());
        app.getApplicationInfo().processName = app.getPackageName(); // as on a device (null under Robolectric)
    }

    @After
    public void unregister() {
        // EventBus is process-wide, so a subscription left on the Application would still get the
        // next test's events.
        EventBus.getDefault().unregister(app);
    }

    private SplashActivity splash() {
        prefs.saveData(AppInfo.versionName, false); // guide already seen
        // setup() runs create, start and resume, so the splash's startup requests are already sent
        // when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private CarMainActivity home() {
        SplashActivity splash = splash();
        // Ten seconds of main-looper time lets the splash's delayed tasks run so that it starts
        // the home screen, which follow then builds from the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return follow(splash, CarMainActivity.class);
    }

    @Test
    public void activationStoresDeviceIdAndReportsPushId() throws Exception {
        prefs.saveData("push_id_sp", "push-42");
        splash();
        // The activated device id is stored under the app's version code, so each version
        // activates once.
        final String key = AppUtil.getInstance().getVersionCode();
        waitFor(() -> !"".equals(prefs.getData(key, "")));
        String id = (String) prefs.getData(key, "");
        assertEquals(gateway.device(id).id, id);
        assertEquals(id, AppInfo.savedDeviceId);

        Intent service;
        // Other services may have been started first; skip them until the push service's intent,
        // and fail once the queue runs out.
        do {
            service = shadowOf(app).getNextStartedService();
            assertNotNull("RegisterPushIdService not started", service);
        } while (!RegisterPushIdService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the push service is built from
        // the captured intent and given one start command.
        Robolectric.buildService(RegisterPushIdService.class, service).create().startCommand(0, 1);
        waitFor(() -> "push-42".equals(gateway.device(id).pushId));

        // activated once per version: the next start does not activate again (no new attempt time)
        prefs.saveData("device.active.time", 0L);
        splash();
        assertEquals(0L, prefs.getData("device.active.time", 0L));
    }

    @Test
    public void systemConfigAppliesTabsAndCachesSplashForNextStart() throws Exception {
        gateway.addTab("首页", "/img/t1.png", "/img/t1s.png", "/weex/home.js");
        gateway.addTab("发现", "/img/t2.png", "/img/t2s.png", "/web/find.html");
        gateway.addTab("user", "/img/t3.png", "/img/t3s.png", "ecarebuy://tab/show?index=2");
        gateway.addTab("活动", "/img/t4.png", "/img/t4s.png", "/web/act.html");
        // A splash time of 3 seconds: the next start below is still showing at 2 seconds and
        // finishing at 4.
        gateway.setSplash("/img/splash.png", "", 3, "3");
        final File image = new File(AppUtil.getInstance().getFileRoot(app), "carSplash.jpg");
        final CarMainActivity home = home();
        final LinearLayout tabs = (LinearLayout) home.findViewById(R.id.layout_bottom);
        waitFor(() -> tabs.getChildCount() == 4 && image.exists());
        // The raw config is cached in preferences; the home tab's script path is one of the
        // strings it must hold.
        assertTrue(((String) prefs.getData("app_sys_config", "")).contains("home.js"));

        // next start: the cached splash is shown for splashTime seconds
        SplashActivity next = splash();
        final ImageView shown = (ImageView) next.findViewById(R.id.img_splash);
        waitFor(() -> shown.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(next.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(next.isFinishing());

        // no splash in the config any more: the cached file is deleted
        gateway.clearSplash();
        splash();
        waitFor(() -> !image.exists());
    }

    @Test
    public void forcedUpdateDownloadsApkAndOpensInstaller() throws Exception {
        // storage as on a device: mounted, app files inside it; FileProvider's static root cache emptied
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Moves the storage root three directories above the app's external files folder, so the
        // downloaded apk lies under mounted storage.
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null).toPath().getParent().getParent().getParent());
        // The cache holds roots per authority, built once; a cache from an earlier test would keep
        // that test's storage path.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // With the second version also at 9.0.0 the dialog shows the app's fixed stop-use text,
        // not the gateway's description.
        gateway.setAppVersion("9.0.0", "9.0.0", "重要更新");
        CarMainActivity home = home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前版本已停止使用，请更新到最新版本", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof DownLoadProgressDialog);
        final DownLoadProgressDialog progress = (DownLoadProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The bar ends full, and its max equals the apk's length below, so max and progress count
        // bytes.
        assertEquals(progress.getMax(), progress.getProgress());
        // Skip started activities that are not a VIEW intent; a null means none was started.
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction()))
            install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(AppUtil.getInstance().getFileRoot(app), "winwallet.apk");
        assertTrue(install.getData().toString().endsWith(apk.getName()));
        assertEquals(progress.getMax(), apk.length());
    }

    /**
     * Counts VersionEvent posts; each home() start posts one, so two starts give a count of 2.
     */
    public static class VersionReplies {
        public int count;

        @Subscribe
        public void on(VersionEvent event) {
            count++;
        }
    }

    @Test
    public void optionalUpdateLaterIsRememberedForADay() throws Exception {
        final VersionReplies replies = new VersionReplies();
        EventBus.getDefault().register(replies);
        gateway.setAppVersion("9.0.0", "1.0.0", "新功能上线");
        home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新功能上线", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick(); // later
        assertFalse(dialog.isShowing());
        // Clears the latest dialog, so the null check after the next start proves that no new
        // dialog appeared.
        ShadowDialog.reset();

        home();
        // The second reply shows the version check ran again, while no dialog appeared because
        // "later" was chosen within the day.
        waitFor(() -> replies.count == 2);
        assertNull(ShadowDialog.getLatestDialog());

        // Moving the stored date 25 hours back, beyond one day, makes the next start show the
        // update dialog again.
        prefs.saveData("app.version.update.date", System.currentTimeMillis() - 25 * 3600 * 1000L);
        home();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        EventBus.getDefault().unregister(replies);
    }
}
