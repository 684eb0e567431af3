/*
 * Drives location end to end under Robolectric. A screen or the Weex module starts
 * LocationService. serve finds that start intent, runs the service by hand and feeds a fix
 * straight into its AMap listener. The tests then check what reached AppConfig and the caller.
 * Each use of serve needs a location start already queued, because serve pops started services
 * until it meets one for LocationService. Error reporting is checked separately: the test posts
 * failed LocationEvents on the default EventBus and reads the toast or dialog that the home screen
 * shows.
 */
package com.dalrizo.foracar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.biz.LocationService;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnOneDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.view.activity.CarMainActivity;
import com.dalrizo.foracar.weexmodule.extend.module.LocationModule;
import com.taobao.weex.bridge.JSCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Location: permission -> LocationService (AMap) -> LocationEvent -> AppConfig and the screen that asked.
 * The AMap client starts and binds its APSService, which Robolectric does not run, so no fix ever comes:
 * the test answers for AMap through the service's AMapLocationListener.
 */
public class LocationTest extends AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    /** Runs the LocationService the app started and answers with this fix. */
    ServiceController<LocationService> serve(int bizType, double lat) throws Exception {
        Intent start;
        while (!(start = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(LocationService.class.getName())) ;
        // The caller's bizType must travel in the start intent; -1 is the default for a missing
        // extra, so an unsent bizType fails here.
        assertEquals(bizType, start.getIntExtra("bizType", -1));
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given its start command here.
        ServiceController<LocationService> c = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        // The fix is handed over only once the service has its AMap client, so it is ready to
        // handle it.
        waitFor(() -> c.get().locationClient != null); // AMap client started
        AMapLocation fix = new AMapLocation("lbs");
        // Error code 0 marks the fix as a success; message uses nonzero codes for the failure
        // path.
        fix.setErrorCode(0);
        fix.setLatitude(lat);
        fix.setLongitude(121.47);
        fix.setAddress("上海市黄浦区人民大道200号");
        fix.setProvince("上海市");
        fix.setCity("上海市");
        c.get().onLocationChanged(fix);
        // Runs whatever the fix posted to the main thread, so AppConfig and any waiting caller are
        // updated before serve returns.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void fixIsStoredForEveryoneAndHandedToTheWeexModule() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(CarMainActivity.class).setup(); // the home screen locates at start
        // The home screen's start must carry bizType 0; the service is destroyed once the fix is
        // handled.
        serve(0, 31.23).destroy();
        // Coordinates are stored as strings: 31.23 reads back as "31.23", and the longitude set in
        // serve as "121.47".
        assertEquals("31.23", AppConfig.getLatitude());
        assertEquals("121.47", AppConfig.getLongitude());
        assertEquals("上海市黄浦区人民大道200号", AppConfig.getRegion());
        // After a fix, the client region, province and city must equal the stored ones.
        assertEquals(AppConfig.getRegion(), AppConfig.getClientRegion());
        assertEquals("上海市", AppConfig.getProvince());
        assertEquals(AppConfig.getProvince(), AppConfig.getClientProvince());
        assertEquals(AppConfig.getCity(), AppConfig.getClientCity());

        // Both callback methods add to the same list, so one reply counts once whichever way it is
        // delivered.
        final List<Object> js = new ArrayList<>();
        new LocationModule().getLocation(new JSCallback() { // a Weex page asks
            public void invoke(Object data) { js.add(data); }
            public void invokeAndKeepAlive(Object data) { js.add(data); }
        });
        // The module's own start must carry bizType 0x45. Its fix at latitude 30.5 must reach the
        // page exactly once, with the city still taken from the fix.
        serve(0x45, 30.5).destroy();
        assertEquals(1, js.size());
        assertEquals("30.5", ((Map<?, ?>) js.get(0)).get("lat"));
        assertEquals("上海市", ((Map<?, ?>) js.get(0)).get("clientCity"));
    }

    @Test
    public void errorCodesGiveTheirMessages() {
        // Each check posts a failed event to the live home screen and reads back how that code was
        // reported.
        CarMainActivity home = Robolectric.buildActivity(CarMainActivity.class).setup().get();
        // A null dialog class means the code is expected to be reported by a toast.
        assertEquals("定位失败", message(home, 7, null));
        assertEquals("网络不可用，请检查网络设置", message(home, 4, null));
        assertEquals("网络异常", message(home, 5, BtnOneDialog.class));
        assertEquals("需要定位权限，请在设置中开启", message(home, 12, BtnTwoDialog.class));
        assertEquals("请关闭飞行模式后重新定位", message(home, 18, BtnOneDialog.class));
        ShadowToast.reset();
        // An event with no location at all falls back to the generic failure toast.
        EventBus.getDefault().post(new LocationEvent(null, 0));
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
    }

    /** The toast text, or the text of the given dialog of the home screen, for an AMap error code. */
    static String message(CarMainActivity home, int code, Class<? extends Dialog> dialog) {
        // Only the error code is set; the rest of the location stays empty.
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(code);
        // The reset makes getTextOfLatestToast see only a toast this event raises, or null if it
        // raises none.
        ShadowToast.reset();
        EventBus.getDefault().post(new LocationEvent(failed, 0));
        if (dialog == null) return ShadowToast.getTextOfLatestToast();
        // The home screen's instance of that dialog class is fetched, so it is the one the event
        // showed; asSubclass throws if the class is not a BaseDialog.
        Dialog shown = DialogManager.get(home, dialog.asSubclass(com.dalrizo.foracar.appcommon.customView.dialog.BaseDialog.class));
        assertTrue(shown.isShowing());
        // The dialog is dismissed so the next message call starts with no dialog showing.
        shown.dismiss();
        return ((TextView) shown.findViewById(R.id.tv_dialog_content)).getText().toString();
    }
}
