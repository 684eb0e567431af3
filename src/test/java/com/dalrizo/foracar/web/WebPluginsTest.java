/*
 * Exercises the bridge plugins one action at a time on a single container page built before each
 * test. Each test sends commands through WebTestBase's call, then checks the reply, the
 * javascript: URL the app loaded, or a visible effect such as a title, dialog, toast or started
 * Intent. Replies that arrive later are found with lastId once the looper idles or a result is
 * handed back to the activity. Setup grants location, camera, storage and phone-state permissions
 * and mounts external storage, so a test that needs one refused must withdraw it itself.
 */
package com.dalrizo.foracar.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.biz.LocationService;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcontainer.business.LABridgeActivity;
import com.dalrizo.foracar.appcontainer.view.ContainerTitleView;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import me.iwf.photopicker.PhotoPickerActivity;

/** Each plugin's main actions, from the page's command to the reply or the effect the user sees. */
public class WebPluginsTest extends WebTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The container page and its WebView, rebuilt for every test by openPage.
     */
    private LABridgeActivity page;
    private WebView web;

    @Before
    public void openPage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The photo tests write into public DCIM and a camera output Uri, which needs mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page = page("/web/plugins.html");
        web = page.getWebView();
    }

    @Test
    public void controllerTitleBarMenuAndBackListening() {
        ContainerTitleView bar = page.getBaseTitleBar();
        // onclick names a page function; clicking the title then loads javascript:onTitle() into
        // the WebView.
        call(web, "controller", "setTitle", "{\"title\":\"订单\",\"onclick\":\"onTitle\"}");
        TextView title = (TextView) bar.findViewById(R.id.tv_title);
        assertEquals("订单", title.getText().toString());
        title.performClick();
        assertEquals("javascript:onTitle()", last(web));

        call(web, "controller", "showOptionMenu", "{\"title\":\"分享\",\"textcolor\":\"#676767\",\"onclick\":\"onShare\"}");
        TextView menu = (TextView) bar.findViewById(R.id.tv_right);
        // The textcolor #676767 is applied with full alpha, giving 0xFF676767.
        assertEquals(0xFF676767, menu.getCurrentTextColor());
        menu.performClick();
        assertEquals("javascript:onShare()", last(web));

        // With back listening on, tapping the left image loads the clickback event instead of
        // leaving the page.
        call(web, "controller", "backListen", "{\"enable\":true}");
        bar.findViewById(R.id.img_left).performClick();
        assertEquals(event("clickback"), last(web));
        call(web, "controller", "isShowTitleBar", "{\"enable\":false}");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void deviceInfoLastKnownLocationAndShake() {
        assertEquals("1.0", response(call(web, "device", "deviceInfo", "{}")).get("cVersion").getAsString());

        // no location permission: the page is told the location failed
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Both location permissions are withdrawn while the network provider is on, so the failure
        // here comes from the permission; fine location is granted again afterwards.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        call(web, "device", "getLocation", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位失败", reply(web, lastId()).get("message").getAsString());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // no network provider: the last known fix is the answer
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With the network provider off the answer is the GPS provider's last known position, 31.5
        // and 121.25.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The call gets no immediate reply; after one second of looper time the position arrives
        // under lastId, with lat and lon as strings.
        assertNull(call(web, "device", "getLocation", "{}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JsonObject at = response(reply(web, lastId()));
        assertEquals("31.5", at.get("lat").getAsString());
        assertEquals("121.25", at.get("lon").getAsString());

        SensorManager sm = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        call(web, "device", "enableshake", "{\"enable\":true}");
        // An x acceleration of 20 beside gravity 9.8 on z counts as a shake once enableshake is
        // on, and the page gets the ondeviceshake event.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 0f, 9.8f}).build());
        assertEquals(event("ondeviceshake"), last(web));
    }

    @Test
    public void locationFixAnswersAndFillsPublicParams() {
        assertNull(call(web, "location", "getLocation", "{}"));
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so started services are skipped until the
        // LocationService one.
        while (!LocationService.class.getName().equals(service.getComponent().getClassName()))
            service = shadowOf(app).getNextStartedService();
        // The request carries bizType 64; the LocationEvent posted below uses the same 64 so that
        // it reaches this page.
        assertEquals(64, service.getIntExtra("bizType", 0));
        AMapLocation amap = new AMapLocation("lbs");
        amap.setLatitude(31.25);
        amap.setLongitude(121.5);
        amap.setAddress("上海市黄浦区中山东一路");
        amap.setProvince("上海市");
        amap.setCity("上海市");
        amap.setErrorCode(0);
        // Posting on the default EventBus stands in for the location service's answer; error code
        // 0 marks the position as good.
        EventBus.getDefault().post(new LocationEvent(amap, 64));
        JsonObject at = response(reply(web, lastId()));
        assertEquals("31.25", at.get("lat").getAsString());
        assertEquals("上海市", at.get("clientCity").getAsString());

        // getPublicParams is expected to carry the position just received, so lat, region and
        // province match the values posted above.
        JsonObject params = response(call(web, "params", "getPublicParams", "\"\""));
        assertEquals("31.25", params.get("lat").getAsString());
        assertEquals("上海市黄浦区中山东一路", params.get("clientRegion").getAsString());
        assertEquals("上海市", params.get("clientProvince").getAsString());
    }

    @Test
    public void notificationDialogsSheetToastAndKeyboard() {
        call(web, "notification", "alert", "{\"title\":\"提示\",\"message\":\"确认删除吗\",\"buttons\":[\"取消\",\"删除\"]}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn_ok is the last of the two buttons, so the reply's buttonIndex is 1 and its message
        // is that button's label.
        dialog.findViewById(R.id.btn_ok).performClick();
        JsonObject r = reply(web, lastId());
        assertEquals(1, response(r).get("buttonIndex").getAsInt());
        assertEquals("删除", r.get("message").getAsString());

        call(web, "notification", "actionSheet", "{\"buttons\":[\"拍照\",\"相册\",\"文件\"]}");
        // The sheet is a popup whose first child row holds its controls and whose second holds a
        // NumberPicker over the choices.
        ViewGroup root = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(2);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // Setting the picker to 2 and clicking the second child of the first row confirms the
        // third choice, so buttonIndex is 2.
        assertEquals(2, response(reply(web, lastId())).get("buttonIndex").getAsInt());

        call(web, "notification", "toast", "{\"type\":1,\"message\":\"已保存\"}");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // hideKeyboard sends no reply, so call finds none.
        assertNull(call(web, "notification", "hideKeyboard", "{}"));
    }

    @Test
    public void photoFromCameraAndMediaPhotoFromPickerReplyBase64() throws Exception {
        assertNull(call(web, "photo", "pickPhotoes", "{\"camera\":true}"));
        // The capture Intent is started from the page activity and names an output Uri in
        // EXTRA_OUTPUT.
        Intent capture = shadowOf(page).getNextStartedActivity();
        // the camera app writes the picture where it was asked to
        jpeg(app.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // RESULT_OK with no data makes the plugin read the picture from that Uri and answer with
        // it as a non-empty base64 string.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
        JsonObject r = reply(web, lastId());
        assertEquals("拍照图片succ", r.get("message").getAsString());
        assertFalse(response(r).getAsJsonArray("images").get(0).getAsString().isEmpty());

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The album needs a picture on disk, so a JPEG is written into public DCIM first.
        dcim.mkdirs();
        jpeg(new FileOutputStream(new File(dcim, "car.jpg")));
        assertNull(call(web, "mediaPhoto", "cameraOrPhoto", "{\"photoNum\":1}"));
        Intent pick = shadowOf(page).getNextStartedActivity();
        // The picker is built from the Intent the plugin started, so it gets the same extras,
        // including photoNum 1.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        // The first list item is selected and then the root's first child is clicked; the picker's
        // result code and Intent are handed back to the page.
        root.getChildAt(0).performClick();
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        r = reply(web, lastId());
        assertEquals("相册选择图片succ", r.get("message").getAsString());
        // photoNum 1 with one picture chosen gives a single image in the reply.
        assertEquals(1, response(r).getAsJsonArray("images").size());
    }

    private static void jpeg(OutputStream out) throws Exception {
        // Try-with-resources closes the stream so the file is complete before the plugin reads it.
        try (OutputStream o = out) {
            // A blank 80 by 60 ARGB bitmap compressed as JPEG at quality 90 is enough to be read
            // back as a photo.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    @Test
    public void clipboardCacheAndAppUtil() {
        // resultCode 0 marks the copy as done.
        assertEquals(0, response(call(web, "clipboard", "copyToClipboard", "{\"text\":\"粤B12345\"}")).get("resultCode").getAsInt());
        assertEquals("粤B12345", response(call(web, "clipboard", "clipboardText", "{}")).get("text").getAsString());

        // data is a JSON string holding JSON text; get must hand back that same text unchanged.
        call(web, "cache", "save", "{\"key\":\"draft\",\"data\":\"{\\\"n\\\":1}\"}");
        assertEquals("{\"n\":1}", response(call(web, "cache", "get", "{\"key\":\"draft\"}")).get("data").getAsString());
        call(web, "cache", "deleteCache", "{\"key\":\"draft\"}");
        // After deleteCache the key reads as an empty string rather than a missing field.
        assertEquals("", response(call(web, "cache", "get", "{\"key\":\"draft\"}")).get("data").getAsString());

        // getAppPortalAddress answers with the test server's base, and getAppRouterScheme with the
        // app scheme ecarebuy.
        assertEquals(base, response(call(web, "apputil", "getAppPortalAddress", "\"\"")).get("url").getAsString());
        assertEquals("ecarebuy", response(call(web, "apputil", "getAppRouterScheme", "\"\"")).get("scheme").getAsString());
    }
}
