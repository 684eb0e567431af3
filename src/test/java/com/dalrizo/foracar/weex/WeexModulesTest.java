/*
 * Calls each Weex module method the way page script would, on a WeexActivity rendered from the
 * test server before every test, and checks the views, dialogs, toasts, started Intents or values
 * sent back. Helpers statically imported from WeexPagesTest render the page, invoke a module
 * method and read views. Values a module sends back land in cb.got in call order, so every index
 * asserted depends on how many answers the earlier calls in the same test produced. Location and
 * share results are stood in for by posting EventBus events, and after last.destroy a test checks
 * those events no longer reach the page.
 */
package com.dalrizo.foracar.weex;

import static com.dalrizo.foracar.weex.WeexPagesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.YYDeviceHelper;
import com.dalrizo.foracar.appcontainer.business.LABridgeActivity;
import com.dalrizo.foracar.httpmodule.request.ApiRequest;
import com.dalrizo.foracar.share.ShareResult;
import com.dalrizo.foracar.share.ShareResultEvent;
import com.dalrizo.foracar.weexmodule.R;
import com.dalrizo.foracar.weexmodule.view.WeexActivity;
import com.google.zxing.client.android.ScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each Weex module method, called as the page's JS would on a rendered WeexActivity. */
public class WeexModulesTest extends AppTestBase {

    /**
     * The page rendered for the current test; every call goes to its Weex instance.
     */
    private WeexActivity page;
    private Application app;
    private final Cb cb = new Cb();

    @Before
    public void renderPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        page = renderedPage(base + "/weex/modules.js");
    }

    /**
     * Arguments are passed as script would pass them: a single-quoted JSON-like string, then
     * optionally cb.
     */
    private void call(String module, String method, Object... args) {
        js(page, module, method, args);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits until a dialog is showing, then returns the first view of its content, whose children
     * are the sheet's options in order.
     */
    private static ViewGroup sheet() throws Exception {
        waitFor(() -> dialog() != null && dialog().isShowing());
        return (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void controlModuleDrivesTitleBarLoadingAndNavigation() {
        call("controlModule", "setTitle", "{'title':'订单'}");
        assertEquals("订单", text(page.getWindow().getDecorView(), R.id.tv_title));
        call("controlModule", "isShowTitleBar", "{'enable':false}");
        assertFalse(shown(page, R.id.top_view));
        call("controlModule", "isShowTitleBar", "{'enable':true}");
        // Showing the title bar again brings back the shadow view as well as the bar.
        assertTrue(shown(page, R.id.top_view) && shown(page, R.id.img_shadow));
        call("controlModule", "setTitleViewBg", "{'bgColor':'FF0000'}");
        // bgColor without a # is taken as RRGGBB at full alpha, so FF0000 becomes 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) page.findViewById(R.id.top_view).getBackground()).getColor());
        call("controlModule", "showLoading");
        assertTrue(shown(page, R.id.layout_loading_view));
        call("controlModule", "hideLoading");
        assertFalse(shown(page, R.id.layout_loading_view));

        // With isOverrideEvent true the left click goes to cb instead of closing, so the page
        // stays open.
        call("controlModule", "setLeftStatus", "{'isOverrideEvent':true}", cb);
        page.findViewById(R.id.img_left).performClick();
        assertFalse(page.isFinishing());
        call("controlModule", "setTvRight", "{'textRight':'保存','textColor':'00FF00'}", cb);
        assertEquals("保存", text(page.getWindow().getDecorView(), R.id.tv_right));
        page.findViewById(R.id.tv_right).performClick();
        // Each bar click sent one label text to cb, left first, then right.
        assertEquals(List.of("点击导航左上角", "点击导航右上角"), cb.got);
        // An empty textRight hides the right text view.
        call("controlModule", "setTvRight", "{'textRight':''}", cb);
        assertFalse(shown(page, R.id.tv_right));

        // .js → a Weex page with the params intact; another url → the web container; outside → browser
        call("controlModule", "jumpNextPage", "{'url':'" + base + "/weex/n.js','title':'A&B','jsParam':'1+1'}");
        WeexActivity nextPage = next(WeexActivity.class);
        Intent in = nextPage.getIntent();
        assertEquals(List.of(base + "/weex/n.js", "A&B", "1+1", true),
                List.of(in.getStringExtra("url"), in.getStringExtra("title"), in.getStringExtra("jsParam"), in.getBooleanExtra("isShowTitle", false)));
        js(nextPage, "controlModule", "jumpAndClosePage", "{'url':'" + base + "/web/w.html'}");
        // An html url opens the web container, and jumpAndClosePage finishes the Weex page it was
        // called from.
        assertEquals(LABridgeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(nextPage.isFinishing());
        last.destroy();
        call("controlModule", "openURLOutside", "{'url':'http://example.com/'}");
        // A url outside the app is handed to the system as ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        call("controlModule", "back", "{'index':0}");
        assertFalse(page.isFinishing());
        // back with index 0 leaves the page open; -1 finishes it.
        call("controlModule", "back", "{'index':-1}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void notificationModuleDialogsAndToasts() {
        call("notificationModule", "alert", "{'title':'提示','message':'m'}", cb);
        dialog().findViewById(R.id.btn_ok).performClick();
        call("notificationModule", "confirm", "{'message':'m','buttons':['好']}", cb);
        assertEquals("好", text(dialog().getWindow().getDecorView(), R.id.btn_ok));
        dialog().findViewById(R.id.btn_ok).performClick();
        call("notificationModule", "confirm", "{'message':'m','buttons':['取消','确认']}", cb);
        dialog().findViewById(R.id.btn_cancel).performClick();
        call("notificationModule", "alert", "{'message':'m','buttons':['取消','确认']}", cb);
        dialog().findViewById(R.id.btn_ok).performClick();
        // The four answers are the alert's default label when no buttons are given, the single
        // confirm button, the cancel button of a two-button confirm, and the ok button of a
        // two-button alert, which is its second label.
        assertEquals(List.of("确定", "好", "取消", "确认"), cb.got);
        call("notificationModule", "alert", "{'message':'m','buttons':['a','b','c']}", cb);
        // With more than two buttons no dialog is left showing.
        assertFalse(dialog().isShowing());

        call("notificationModule", "toast", "{'type':1,'message':'注意'}");
        call("notificationModule", "toast", "{'message':''}");
        assertEquals("注意", ShadowToast.getTextOfLatestToast());
        // A toast with an empty message is not shown, so only one toast is counted.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void mediaPickerReturnsAlbumAndCameraPhotosAsBase64() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        call("mediaPickerModule", "pickPhotoes", "{'maxCanPicked':2,'isShowCamera':false}", cb);
        ViewGroup sheet = sheet();
        // isShowCamera false leaves two options, album and cancel.
        assertEquals(2, sheet.getChildCount()); // album + cancel, no camera
        sheet.getChildAt(0).performClick();
        Intent picker = shadowOf(page).getNextStartedActivity();
        // maxCanPicked reaches the picker as its MAX_COUNT extra.
        assertEquals(2, picker.getIntExtra("MAX_COUNT", 0));
        ArrayList<String> chosen = new ArrayList<>(List.of(photo.getPath()));
        // The picker result lists file paths under SELECTED_PHOTOS; the answer is a map whose
        // images are base64 text, here over 20 characters long.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        List<?> images = (List<?>) ((Map<?, ?>) cb.got.get(0)).get("images");
        assertTrue(((String) images.get(0)).length() > 20);

        // camera: refused without storage, else shoots into <fileRoot>/temp_camera
        call("mediaPickerModule", "pickPhotoes", "{}", cb);
        sheet = sheet();
        // With storage removed the camera option only shows a toast; once storage is mounted the
        // same click starts ACTION_IMAGE_CAPTURE.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        sheet.getChildAt(1).performClick();
        assertEquals("请确认已经插入SD卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sheet.getChildAt(1).performClick();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera output is read from temp_camera under the app's file root, so the JPEG is
        // copied there before RESULT_OK is handed back.
        File shot = new File(AppUtil.getInstance().getFileRoot(page), "temp_camera");
        java.nio.file.Files.copy(photo.toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera answer is the second entry, after the album one.
        assertEquals(2, cb.got.size());
    }

    @Test
    public void scanModuleReturnsTheScannedText() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        call("scanModule", "scan", cb);
        // The scanner is started asynchronously, so the test waits for its Intent before taking
        // it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // Building ScanActivity with scan_text set makes it deliver that text as the scan module's
        // answer.
        Robolectric.buildActivity(ScanActivity.class, scan.putExtra("scan_text", "VIN123")).setup();
        assertEquals(List.of("VIN123"), cb.got);
    }

    @Test
    public void locationModuleAnswersWithTheFixOrEmpty() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Earlier started services are cleared so the next one seen is this location request.
        shadowOf(app).clearStartedServices();
        call("locationModule", "getLocation", cb);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // The request carries bizType 0x45, which is 69; events must carry the same number to
        // reach this module.
        assertEquals(0x45, shadowOf(app).getNextStartedService().getIntExtra("bizType", 0));
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        fix.setAddress("光谷大道1号");
        fix.setProvince("湖北省");
        fix.setCity("武汉市");
        EventBus.getDefault().post(new LocationEvent(fix, 0x45));
        Map<?, ?> got = (Map<?, ?>) cb.got.get(0);
        // The key is lng here, not lon; address, province and city come back as clientRegion,
        // clientProvince and clientCity.
        assertEquals(List.of("30.5", "114.25", "光谷大道1号", "湖北省", "武汉市"), List.of(got.get("lat"), got.get("lng"),
                got.get("clientRegion"), got.get("clientProvince"), got.get("clientCity")));

        // a failed fix answers {}; a closed page no longer answers
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(4);
        // A non-zero error code answers an empty map.
        EventBus.getDefault().post(new LocationEvent(failed, 0x45));
        assertTrue(((Map<?, ?>) cb.got.get(1)).isEmpty());
        last.destroy();
        // After the page is destroyed the same event adds nothing, so cb.got stays at two entries.
        EventBus.getDefault().post(new LocationEvent(failed, 0x45));
        assertEquals(2, cb.got.size());
    }

    @Test
    public void infoModulesAnswerAppValues() {
        call("getUserInfoModule", "getUserId", cb);
        SharedPreferencesHelper.getInstance().saveData("userId", "u42");
        call("getUserInfoModule", "getUserId", cb);
        // Before any userId is saved the answer is an empty string.
        assertEquals(List.of("", "u42"), cb.got);

        call("deviceInfoModule", "getDeviceInfo", cb);
        // Indexes continue after the two user ids, so the device info is entry 2.
        YYDeviceHelper.YYDeviceInfo info = (YYDeviceHelper.YYDeviceInfo) cb.got.get(2);
        assertEquals("ANDROID", info.device);
        assertFalse(info.appVersion.isEmpty());
        call("appRequestParamModule", "getAppRequestParam", cb);
        Map<?, ?> params = (Map<?, ?>) cb.got.get(3);
        // device is lowercase android here while the device info says ANDROID; appChannel is 2.
        assertEquals(List.of("android", "2"), List.of(params.get("device"), params.get("appChannel")));
        assertTrue(params.containsKey("screenWidth") && params.containsKey("networkStatus"));
        call("cookieModule", "getCookieInfo", cb);
        // assertSame checks the cookie module answers with the very ApiRequest.cookies object.
        assertSame(ApiRequest.cookies, cb.got.get(4));
        call("appUtilModule", "getAppPortalAddress", cb);
        call("appUtilModule", "getAppRouterScheme", cb);
        // Entries 5 and 6 are the portal address, equal to base, and the router scheme.
        assertEquals(List.of(base, "ecarebuy"), cb.got.subList(5, 7));
    }

    @Test
    public void cacheAndToolsModules() {
        call("cacheModule", "save", "{'key':'k','data':'v1'}");
        call("cacheModule", "get", "{'key':'k'}", cb);
        call("cacheModule", "deleteCache", "{'key':'k'}");
        call("cacheModule", "get", "{'key':'k'}", cb);
        call("cacheModule", "get", "{'key':''}", cb);
        // Three gets yield two values, v1 and then one empty string, so only one of the two later
        // lookups sends an answer.
        assertEquals(List.of("v1", ""), cb.got);

        call("toolsModule", "calltel", "{'tel':'4008001234'}");
        Intent dial = shadowOf(app).getNextStartedActivity();
        // calltel opens the dialer with a tel: Uri rather than placing the call.
        assertEquals(List.of(Intent.ACTION_DIAL, "tel:4008001234"), List.of(dial.getAction(), dial.getDataString()));
        call("toolsModule", "setStatusBarColor", "{'color':'#123456'}");
        call("toolsModule", "setStatusBarColor", "{'color':'654321'}");
        // #123456 is applied; 654321 without a # leaves the status bar at 0xFF123456.
        assertEquals(0xFF123456, page.getWindow().getStatusBarColor());
    }

    @Test
    public void shareModuleAnswersWithTheShareResult() throws Exception {
        // With the Wechat platform's client marked invalid the module only shows the install
        // prompt toast.
        ShareSDK.getPlatform(Wechat.NAME).setClientValid(false);
        call("shareModule", "shareToSinglePlatform", "{'title':'t','url':'http://e.com'}", cb);
        assertEquals("目前您的微信版本过低或未安装微信，需要安装微信才能使用", ShadowToast.getTextOfLatestToast());

        ShareSDK.getPlatform(Wechat.NAME).setClientValid(true);
        call("shareModule", "shareToSinglePlatform", "{'title':'t','url':'http://e.com','platformId':'22'}", cb);
        // The share result arrives asynchronously, so the test waits for the first answer before
        // reading it.
        waitFor(() -> cb.got.size() == 1);
        assertEquals("shareSuc", ((ShareResult) cb.got.get(0)).shareResultInfo);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Content with no url ends in shareFail.
        call("shareModule", "shareToSinglePlatform", "{'content':'no url'}", cb);
        waitFor(() -> cb.got.size() == 2);
        assertEquals("shareFail", ((ShareResult) cb.got.get(1)).shareResultInfo);
        last.destroy(); // a closed page no longer gets share results
        // A share result posted after the page is closed is not delivered, so cb.got stays at two.
        EventBus.getDefault().post(new ShareResultEvent(new ShareResult("shareSuc")));
        assertEquals(2, cb.got.size());
    }
}
