/*
 * Drives the user screens under Robolectric, covering SMS and password login, password reset, user
 * info, avatar, nickname, settings, feedback, phone change and bank cards, each reached by
 * building the activity, through the home screen's bottom tab or by a router URL. Small helpers
 * type into fields, click and then idle the main looper, read toasts and dialogs, and find views
 * by their text with a recursive walk of the view tree. Requests go to the gateway inherited from
 * AppTestBase, and assertions read back its recorded users, codes, cards, feedback and calls.
 * Before each test permissions are granted and the stored login is cleared; after each test,
 * activities and fragments left on the default EventBus are unregistered, because the bus and the
 * session store are static and outlive a test.
 */
package com.dalrizo.foracar.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.amap.api.location.AMapLocation;
import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.session.LoginSessionStore;
import com.dalrizo.foracar.user.view.*;
import com.dalrizo.foracar.user.view.bankCard.*;
import com.dalrizo.foracar.user.view.modifyCell.*;
import com.dalrizo.foracar.view.activity.CarMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Predicate;

import me.iwf.photopicker.PhotoPickerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user screens, from the user tab or the router URL, against the gateway stand-in. */
public class UserScreensTest extends AppTestBase {
    /**
     * PHONE's last four digits reappear in expected strings: the masked cell "138****8000" and the
     * default nickname "用户8000". NEW_PHONE must stay unregistered with the gateway, since
     * serverRefusalsAreShownAndTheScreenStaysUsable expects it to be refused as an unknown phone.
     */
    private static final String PHONE = "13800138000", NEW_PHONE = "13900139000", PSW = "abc12345";
    /**
     * Robolectric's application, whose shadow is used to grant or deny permissions and to read the
     * services and activities started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Granted up front so that screens checking these permissions find them held.
        // avatarAfterPermissionsTurnedOnInSettings denies camera and storage again inside the test
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The session store is a singleton that keeps its state between tests, so each test starts
        // logged out unless it logs in itself.
        LoginSessionStore.getInstance().clearLoginData();
    }

    /** Screens of earlier tests stay on the static bus; drop them so they do not answer this test's events. */
    @After
    @SuppressWarnings("unchecked")
    public void dropScreens() throws Exception {
        // EventBus keeps its subscribers as the keys of the private typesBySubscriber map, which
        // is reached here by reflection. The keys are copied into a list first, because unregister
        // removes entries from that same map while the loop is still running. Subscribers that are
        // neither activities nor fragments are left registered.
        Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        for (Object s : new ArrayList<>(((Map<Object, ?>) f.get(EventBus.getDefault())).keySet()))
            if (s instanceof Activity || s instanceof Fragment) EventBus.getDefault().unregister(s);
    }

    /**
     * setText runs the field's text watchers, which the bank number formatting and the feedback
     * word counter depend on.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper runs everything the click posted to the handler, so a caller can
     * assert on the screen straight afterwards.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return app.getString(id);
    }

    /**
     * Returns null while no toast has been shown since the last ShadowToast.reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the router with the application context, then takes the activity that ContextUtil
     * reports as current and follows it to the expected page class.
     */
    private <T extends Activity> T route(String url, Class<T> page) {
        WRouter.execute(app, url, new RouterSchemeWebListener());
        return follow(ContextUtil.getActivity(), page);
    }

    /** The location host: answers the last LocationService start with a fix for its bizType. */
    private void locate() {
        // Drains the whole queue of started services and keeps the last one whose class name ends
        // in LocationService. It must be called after a screen has started that service; if none
        // was started, service stays null and getIntExtra throws.
        Intent service = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().endsWith("LocationService")) service = i;
        // The event carries the bizType extra that the service was started with, or -1 if the
        // extra is absent, together with a "gps" location.
        EventBus.getDefault().post(new LocationEvent(new AMapLocation("gps"), service.getIntExtra("bizType", -1)));
    }

    /**
     * Depth-first and pre-order: the root is tested before its children, and the first match wins.
     * The loop condition re-checks that v is a ViewGroup, so a leaf view gets no child visits.
     * Returns null when nothing matches.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View got = find(((ViewGroup) v).getChildAt(i), p);
            if (got != null) return got;
        }
        return null;
    }

    private static View find(View root, String text) {
        // Matches exact text only. Buttons and EditTexts are TextViews too, so they can match as
        // well.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static Dialog dialog() {
        // This is the most recent dialog Robolectric saw, which may already be dismissed;
        // dialogShows therefore also checks isShowing.
        return ShadowDialog.getLatestDialog();
    }

    private static boolean dialogShows(String text) {
        // False when no dialog exists. Otherwise the text may sit anywhere in the dialog's decor
        // view.
        return dialog() != null && dialog().isShowing() && find(dialog().getWindow().getDecorView(), text) != null;
    }

    private static void tap(View root, String text) {
        // Throws a NullPointerException when no view shows the text, which makes a test fail at
        // the step where the expected label is missing.
        find(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog's confirm button. */
    private static void ok() {
        // Always the latest dialog, so a test must call this while the dialog it means is still
        // the newest one.
        dialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows a list shows once laid out. */
    private static int rows(RecyclerView list) {
        // Under Robolectric a RecyclerView creates no row views until it is measured and laid out,
        // so rows are counted only after an exact 480 by 2000 pixel layout. Only rows that fit are
        // counted; the lists checked here hold one or two rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildCount();
    }

    /** The intent a screen started for a result, found by action or target class. */
    private static Intent startedForResult(Activity a, String actionOrClass) {
        // Consumes the started-for-result queue up to and including the match, so earlier intents
        // are lost. Each intent is matched on its action and component joined by a space, which
        // lets one argument name either a target class or an action; a missing action appears in
        // that string as "null". Throws an AssertionError when the queue runs out without a match.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; )
            if ((i.intent.getAction() + " " + i.intent.getComponent()).contains(actionOrClass)) return i.intent;
        throw new AssertionError("not started: " + actionOrClass);
    }

    /** Types the phone, asks for the code, and waits until the screen has it. */
    private void getCode(Activity a, int phoneId, int buttonId, String phone) throws Exception {
        type(a, phoneId, phone);
        // Resetting the toast first means waitFor only passes on the success toast of this
        // request, not on one left over from an earlier code request.
        ShadowToast.reset();
        click(a, buttonId);
        waitFor(() -> str(R.string.send_msg_code_suc).equals(toast()));
    }

    /** SMS login on the login screen, as a user does it. */
    private LoginActivity smsLogin(String phone) throws Exception {
        // The code is read from the gateway only after getCode has seen the success toast, so it
        // is the one just issued. locate answers the location service that the login started, and
        // only then is the session awaited.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        getCode(login, R.id.et_login_phone, R.id.btn_get_code, phone);
        type(login, R.id.et_login_code, gateway.lastCode(phone));
        click(login, R.id.btn_login);
        locate();
        waitFor(() -> LoginSessionStore.getInstance().isLoggedIn());
        return login;
    }

    private void signedIn() throws Exception {
        // Unlike smsLoginStoresSessionAndAsksToSetPassword, the phone is registered with a
        // password before logging in.
        gateway.addUser(PHONE, PSW);
        smsLogin(PHONE);
    }

    @Test
    public void userTabShowsMenusAccountAndOpensRows() throws Exception {
        // Registered with no password. Tab index 2 is the user tab; closedScreensLeaveTheEventBus
        // finds the UserFragment after clicking that same child.
        gateway.addUser(PHONE, null);
        CarMainActivity home = Robolectric.buildActivity(CarMainActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) home.findViewById(com.dalrizo.foracar.R.id.layout_bottom);
        tabs.getChildAt(2).performClick();
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.recycler_menu_first);
        waitFor(() -> rows(cards) == 1);
        assertEquals("立即登录", text(home, R.id.tv_login_cell));
        // a needLogin row while logged out opens the login screen
        cards.getChildAt(0).performClick();
        follow(home, LoginActivity.class);

        smsLogin(PHONE);
        gateway.setRealName(PHONE, "张三", "110101199001011234");
        // Leaving for tab 0 and coming back makes the user tab show the logged-in account and the
        // real name that was set after login. The cell masks the middle four digits: 13800138000
        // becomes "138****8000".
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(2).performClick();
        waitFor(() -> text(home, R.id.tv_login_cell).equals("138****8000"));
        assertEquals("已认证", text(home, R.id.tv_auth_status));
        assertEquals("未绑定", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
        // Once logged in, the same row opens the bank card list instead of login.
        cards.getChildAt(0).performClick();
        follow(home, BankCardListActivity.class);
        click(home, R.id.layout_user_info);
        follow(home, UserInfoActivity.class);
    }

    @Test
    public void closedScreensLeaveTheEventBus() {
        // Each screen is run through setup and then destroy, and must not still be on the bus
        // afterwards.
        for (Class<? extends Activity> c : java.util.Arrays.asList(LoginActivity.class, LoginByPswActivity.class,
                ModifyPswActivity.class, NickNameModifyActivity.class, UserInfoActivity.class, FeedBackActivity.class))
            assertFalse(c.getSimpleName(), EventBus.getDefault().isRegistered(Robolectric.buildActivity(c).setup().destroy().get()));
        // The user fragment must be registered while the home screen lives and unregistered once
        // the home screen is destroyed.
        org.robolectric.android.controller.ActivityController<CarMainActivity> home = Robolectric.buildActivity(CarMainActivity.class).setup();
        ((LinearLayout) home.get().findViewById(com.dalrizo.foracar.R.id.layout_bottom)).getChildAt(2).performClick();
        Fragment tab = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) if (f instanceof UserFragment) tab = f;
        assertTrue(EventBus.getDefault().isRegistered(tab));
        home.destroy();
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    @Test
    public void smsLoginStoresSessionAndAsksToSetPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RecyclerView protocols = (RecyclerView) login.findViewById(R.id.recycler_protocol);
        // The protocol list has two rows.
        waitFor(() -> rows(protocols) == 2);
        assertEquals("《用户服务协议》", ((TextView) protocols.getChildAt(0).findViewById(R.id.tv_protocol)).getText().toString());
        getCode(login, R.id.et_login_phone, R.id.btn_get_code, PHONE);
        // After a code is sent, the button turns into a countdown: it is not clickable, and its
        // text ends with the countdown suffix.
        assertTrue(!login.findViewById(R.id.btn_get_code).isClickable() && text(login, R.id.btn_get_code).endsWith("S后重新获取"));
        type(login, R.id.et_login_code, gateway.lastCode(PHONE));
        click(login, R.id.btn_login);
        locate();
        // The set-password prompt only appears once login succeeds, so waiting on it also waits
        // for the login reply.
        waitFor(() -> dialogShows(str(R.string.set_psw_tips)));
        assertTrue(gateway.isLoggedIn(PHONE) && LoginSessionStore.getInstance().isLoggedIn());
        assertEquals(PHONE, LoginSessionStore.getInstance().getLastLoginCell());
        // a new user has no password: "设置" opens the set-password screen and closes login
        ok();
        // The set-password screen is told its purpose by the title extra, set_psw here; the
        // forgotten-password flow passes forget_psw in the same extra.
        assertEquals(str(R.string.set_psw), follow(login, ModifyPswActivity.class).getIntent().getStringExtra("title"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginAndForgotPassword() throws Exception {
        gateway.addUser(PHONE, PSW);
        // The saved last login cell is what pre-fills the phone field on the password login
        // screen.
        LoginSessionStore.getInstance().saveLastLoginCell(PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login_by_psw);
        LoginByPswActivity byPsw = follow(login, LoginByPswActivity.class);
        assertEquals(PHONE, text(byPsw, R.id.edit_login_cell));
        // The forgotten-password link opens ModifyPswActivity, but the password login screen stays
        // on top of the test's flow.
        click(byPsw, R.id.tv_forget_psw);
        assertEquals(str(R.string.forget_psw), follow(byPsw, ModifyPswActivity.class).getIntent().getStringExtra("title"));
        type(byPsw, R.id.edit_login_psw, PSW);
        click(byPsw, R.id.btn_login);
        locate();
        // A password login finishes both its own screen and the SMS login screen beneath it.
        waitFor(byPsw::isFinishing);
        assertTrue(login.isFinishing() && gateway.isLoggedIn(PHONE) && LoginSessionStore.getInstance().isLoggedIn());
    }

    @Test
    public void forgetPasswordSetsTheNewOne() throws Exception {
        gateway.addUser(PHONE, "old12345");
        // The screen is built directly, with the same title extra that the forgotten-password link
        // passes.
        Intent forget = new Intent(app, ModifyPswActivity.class).putExtra("title", str(R.string.forget_psw));
        ModifyPswActivity page = Robolectric.buildActivity(ModifyPswActivity.class, forget).setup().get();
        getCode(page, R.id.edit_modify_cell, R.id.btn_get_code, PHONE);
        type(page, R.id.edit_auth_code, gateway.lastCode(PHONE));
        type(page, R.id.edit_psw_modify, PSW);
        type(page, R.id.edit_confirm_psw, PSW);
        // a timeout, as the request listener posts it, hides the loading view and says so
        page.findViewById(R.id.btn_confirm_modify).performClick();
        // The event is posted synchronously before the looper idles, so the screen handles it
        // before the gateway's real reply. The real reply then still completes the reset, which is
        // why both toasts are checked in order.
        EventBus.getDefault().post(new StatusEvent(21));
        assertEquals(View.GONE, page.findViewById(R.id.layout_loading_view).getVisibility());
        assertEquals(str(R.string.server_exception), toast());
        waitFor(page::isFinishing);
        assertEquals("密码设置成功", toast());
        assertEquals(PSW, gateway.user(PHONE).password);
    }

    @Test
    public void userInfoShowsAccountAndOpensItsRows() throws Exception {
        // logged out: the login condition opens login instead
        WRouter.execute(app, "ecarebuy://page/userinfo", new RouterSchemeWebListener());
        // While logged out the router never opens the user info page; it starts LoginActivity on
        // the application instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        signedIn();
        gateway.setRealName(PHONE, "张三", "110101199001011234");
        // With no nickname set, the screen shows "用户" followed by the phone's last four digits,
        // here "用户8000".
        UserInfoActivity info = route("ecarebuy://page/userinfo", UserInfoActivity.class);
        waitFor(() -> text(info, R.id.tv_cell).equals(PHONE));
        assertEquals("用户8000", text(info, R.id.tv_nick_name));
        // A user who already has a password is offered modify_psw.
        assertEquals(str(R.string.modify_psw), text(info, R.id.tv_psw_tips));
        assertEquals("张三", text(info, R.id.tv_auth_name));
        click(info, R.id.layout_cell);
        follow(info, ModifyCellFrontActivity.class);
        click(info, R.id.layout_nick_name);
        assertEquals("用户8000", follow(info, NickNameModifyActivity.class).getIntent().getStringExtra("nickName"));
        click(info, R.id.layout_modify_psw);
        // Changing the password passes no title extra, unlike the set and forget flows.
        assertNull(follow(info, ModifyPswActivity.class).getIntent().getStringExtra("title"));
    }

    @Test
    public void avatarFromAlbumAndCameraIsUploadedAndSaved() throws Exception {
        signedIn();
        // One small JPEG in the public DCIM folder gives the photo picker exactly one photo to
        // list.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "me.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        UserInfoActivity info = route("ecarebuy://page/userinfo", UserInfoActivity.class);
        waitFor(() -> text(info, R.id.tv_cell).equals(PHONE));
        click(info, R.id.layout_portrait);
        tap(dialog().getWindow().getDecorView(), "从相册中选择");
        PhotoPickerActivity picker = follow(info, PhotoPickerActivity.class);
        // The picker's photos sit in the first ListView found in its window; performItemClick
        // selects position 0 using the view the adapter builds for it.
        ListView photos = (ListView) find(picker.getWindow().getDecorView(), v -> v instanceof ListView);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        // The finish button's label counts the selected photos against the allowed maximum, here
        // one of one.
        tap(picker.getWindow().getDecorView(), "完成(1/1)");
        // Robolectric does not return results between activities by itself, so the picker's result
        // intent is fed back to the request that the info screen started for it.
        shadowOf(info).receiveResult(startedForResult(info, PhotoPickerActivity.class.getName()), Activity.RESULT_OK,
                shadowOf(picker).getResultIntent());
        waitFor(() -> "信息修改成功".equals(toast()));
        assertTrue(gateway.user(PHONE).userImg.contains("/files/"));
        // Kept so the camera step below can tell when the stored image has changed.
        String album = gateway.user(PHONE).userImg;

        // camera: the thumbnail is saved as a jpg and uploaded the same way
        click(info, R.id.layout_portrait);
        // External storage is reported as mounted before the camera option is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(dialog().getWindow().getDecorView(), "拍照");
        // The camera result hands back its thumbnail bitmap in the "data" extra.
        shadowOf(info).receiveResult(startedForResult(info, "android.media.action.IMAGE_CAPTURE"), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor(() -> !gateway.user(PHONE).userImg.equals(album));
        assertTrue(gateway.user(PHONE).userImg.endsWith(".jpg"));
    }

    @Test
    public void nicknameIsSavedAndShownBackOnUserInfo() throws Exception {
        signedIn();
        UserInfoActivity info = route("ecarebuy://page/userinfo", UserInfoActivity.class);
        waitFor(() -> text(info, R.id.tv_nick_name).equals("用户8000"));
        click(info, R.id.layout_nick_name);
        NickNameModifyActivity nick = follow(info, NickNameModifyActivity.class);
        assertEquals("用户8000", text(nick, R.id.et_nick_name));
        type(nick, R.id.et_nick_name, "小明");
        // The title bar's right button submits the nickname.
        nick.getbtn_right().performClick();
        // a timeout, as the request listener posts it, hides this screen's loading view too
        EventBus.getDefault().post(new StatusEvent(20));
        assertEquals(View.GONE, nick.findViewById(R.id.layout_loading_view).getVisibility());
        // The real save still completes after the earlier status event, finishing the screen and
        // storing the nickname on the gateway.
        waitFor(nick::isFinishing);
        assertEquals("小明", gateway.user(PHONE).nickName);
        // Returning to the info screen shows the new nickname.
        waitFor(() -> text(info, R.id.tv_nick_name).equals("小明"));
    }

    @Test
    public void settingsVersionCacheFeedbackAndLogout() throws Exception {
        signedIn();
        // The last argument is the update note that the version dialog must show; the version tip
        // becomes visible once the reply has arrived.
        gateway.setAppVersion("9.9.9", "1.0.0", "修复若干问题");
        // A file in the cache directory lets the clear-cache step prove that it really deletes
        // files, not just the shown size.
        new File(app.getCacheDir(), "old.tmp").createNewFile();
        SettingActivity setting = route("ecarebuy://page/setting", SettingActivity.class);
        waitFor(() -> setting.findViewById(R.id.tv_version_tips).getVisibility() == View.VISIBLE);
        click(setting, R.id.layout_verison);
        assertTrue(dialogShows("修复若干问题"));
        dialog().dismiss();
        click(setting, R.id.layout_cache);
        waitFor(() -> str(R.string.clear_cache_suc).equals(toast()));
        assertEquals("0KB", text(setting, R.id.tv_cache));
        assertFalse(new File(app.getCacheDir(), "old.tmp").exists());
        click(setting, R.id.layout_feedback);
        follow(setting, FeedBackActivity.class);
        click(setting, R.id.btn_log_out);
        // a failed reply hides the loading view and keeps the screen; the real one then logs out
        dialog().findViewById(R.id.btn_ok).performClick();
        EventBus.getDefault().post(new ResponseWrapper(new HttpResponseCommonData(), 8));
        assertEquals(View.GONE, setting.findViewById(R.id.layout_loading_view).getVisibility());
        assertFalse(setting.isFinishing());
        waitFor(setting::isFinishing);
        assertFalse(LoginSessionStore.getInstance().isLoggedIn());
        assertFalse(gateway.isLoggedIn(PHONE));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        signedIn();
        FeedBackActivity page = route("ecarebuy://page/feedback", FeedBackActivity.class);
        type(page, R.id.edit_feedback_content, "希望增加夜间模式");
        // The counter shows the length of the typed text: "希望增加夜间模式" has eight characters, so it
        // reads "8".
        assertEquals("8", text(page, R.id.tv_total_word_num));
        page.getTv_right().performClick();
        waitFor(page::isFinishing);
        assertEquals(str(R.string.submit_feedback_succ), toast());
        // The first stored feedback entry must carry both the text and the logged-in phone.
        assertEquals("希望增加夜间模式 " + PHONE, gateway.feedback().get(0).content + " " + gateway.feedback().get(0).mobile);
    }

    @Test
    public void phoneChangeMovesTheAccountAndAsksToLogInAgain() throws Exception {
        signedIn();
        ModifyCellFrontActivity front = route("ecarebuy://page/modifyCell", ModifyCellFrontActivity.class);
        // The old-phone path leads to the verification screen, with the current phone filled in.
        click(front, R.id.layout_old_cell_use);
        ModifyCellVerifyInfoActivity verify = follow(front, ModifyCellVerifyInfoActivity.class);
        assertEquals(PHONE, text(verify, R.id.edit_old_cell));
        // Reset so that the SMS code's success toast is told apart from any earlier one.
        ShadowToast.reset();
        click(verify, R.id.tv_get_sms_code);
        waitFor(() -> str(R.string.send_msg_code_suc).equals(toast()));
        getCode(verify, R.id.edit_old_cell, R.id.tv_voice_code, PHONE);   // voice waits out its countdown too
        assertFalse(verify.findViewById(R.id.tv_voice_code).isEnabled());
        type(verify, R.id.edit_verify_code, gateway.lastCode(PHONE));
        click(verify, R.id.btn_commit_verify);
        // Committing waits on the gateway's reply before the next screen starts, so the test waits
        // until a started activity is queued.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        BindNewCellActivity bind = follow(verify, BindNewCellActivity.class);
        // The work order id from the gateway is passed on to the new-phone screen.
        assertTrue(bind.getIntent().getStringExtra("workOrderId").startsWith("W"));
        getCode(bind, R.id.edit_new_cell, R.id.tv_get_sms_code, NEW_PHONE);
        getCode(bind, R.id.edit_new_cell, R.id.tv_voice_code, NEW_PHONE);
        assertFalse(bind.findViewById(R.id.tv_voice_code).isEnabled());
        // The clear icon for the new phone field shows while that field holds text.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.icon_clear_new_cell).getVisibility());
        type(bind, R.id.edit_auth_code, gateway.lastCode(NEW_PHONE));
        click(bind, R.id.btn_confirm);
        waitFor(bind::isFinishing);
        // A successful change finishes all three screens of the flow and opens login again, with
        // the new phone saved as the last login cell.
        assertTrue(front.isFinishing() && verify.isFinishing());
        assertEquals(str(R.string.replace_cell_suc), toast());
        assertEquals(NEW_PHONE, gateway.user(NEW_PHONE).mobile);
        assertEquals(NEW_PHONE, LoginSessionStore.getInstance().getLastLoginCell());
        follow(bind, LoginActivity.class);
    }

    @Test
    public void bankCardsListBindAndSupportedBanks() throws Exception {
        signedIn();
        gateway.setRealName(PHONE, "张三", "110101199001011234");
        // status=-1 opens the list in its plain mode; with no cards the empty layout shows once
        // the reply arrives.
        BankCardListActivity list = route("ecarebuy://page/bankcard?status=-1", BankCardListActivity.class);
        waitFor(() -> list.findViewById(R.id.layout_no_card).getVisibility() == View.VISIBLE);
        click(list, R.id.layout_add_card);
        BindBankCardActivity bind = follow(list, BindBankCardActivity.class);
        // The holder's name is filled from the real name set on the gateway, and the ID field
        // cannot be edited.
        waitFor(() -> text(bind, R.id.tv_user_name).equals("张三"));
        assertFalse(bind.findViewById(R.id.tv_user_id).isEnabled());
        type(bind, R.id.edit_user_bank_no, "6222021234567890123");
        // The number is shown in groups of four as it is typed: the 19 digits become "6222 0212
        // 3456 7890 123".
        assertEquals("6222 0212 3456 7890 123", text(bind, R.id.edit_user_bank_no));
        type(bind, R.id.edit_bank_reserved_cell, PHONE);
        click(bind, R.id.btn_bind_card);
        waitFor(() -> dialogShows(str(R.string.bind_card_suc)));
        ok();
        assertTrue(bind.isFinishing());
        // The gateway stores the number without the display spaces.
        assertEquals("6222021234567890123", gateway.cards(PHONE).get(0).bankAccount);

        // The bind screen is finishing but still holds its views, so its support-bank link can
        // still be clicked.
        click(bind, R.id.layout_check_support_bank);
        BankSupportActivity banks = follow(bind, BankSupportActivity.class);
        ViewGroup tags = (ViewGroup) banks.findViewById(R.id.group_view);
        waitFor(() -> tags.getChildCount() == 5);
        assertEquals("工商银行", ((TextView) tags.getChildAt(0)).getText().toString());
        // Extra main-looper time lets pending layout passes of the tag group run before the bottom
        // edges are measured.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View lastBank = tags.getChildAt(4);   // shown whole, not clipped by the group's padding
        assertTrue(lastBank.getBottom() > 0 && lastBank.getBottom() <= tags.getHeight() - tags.getPaddingBottom());

        // selection mode: the row shows the card and a select button
        BankCardListActivity pick = route("ecarebuy://page/bankcard?status=1", BankCardListActivity.class);
        // status=1 opens the list in selection mode, which now holds the card just bound.
        RecyclerView rows = (RecyclerView) pick.findViewById(R.id.recycler_card_list);
        waitFor(() -> rows(rows) == 1);
        View row = rows.getChildAt(0);
        // Only the last four digits stay readable: four masked groups followed by "0123".
        assertEquals("**** **** **** **** 0123", ((TextView) row.findViewById(R.id.tv_bank_num)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_select_card).getVisibility());
        row.performClick();
        // Clicking a row in selection mode finishes the list.
        assertTrue(pick.isFinishing());
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Seven digits are refused with a single toast before any request is made.
        type(login, R.id.et_login_phone, "1380013");
        ShadowToast.reset();
        click(login, R.id.btn_get_code);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(str(R.string.input_total_phone_num), toast());
        type(login, R.id.et_login_phone, PHONE);
        // A three-digit code is refused locally.
        type(login, R.id.et_login_code, "123");
        click(login, R.id.btn_login);
        assertEquals(str(R.string.intput_correct_code), toast());

        click(login, R.id.btn_login_by_psw);
        LoginByPswActivity byPsw = follow(login, LoginByPswActivity.class);
        type(byPsw, R.id.edit_login_cell, PHONE);
        // A password of letters only is refused with intput_correct_psw.
        type(byPsw, R.id.edit_login_psw, "abcdefgh");
        click(byPsw, R.id.btn_login);
        assertEquals(str(R.string.intput_correct_psw), toast());

        ModifyPswActivity psw = Robolectric.buildActivity(ModifyPswActivity.class).setup().get();
        type(psw, R.id.edit_modify_cell, PHONE);
        type(psw, R.id.edit_auth_code, "123456");
        type(psw, R.id.edit_psw_modify, PSW);
        // The confirmation differs from PSW in its last character, so the screen answers with
        // diff_input.
        type(psw, R.id.edit_confirm_psw, "abc12346");
        click(psw, R.id.btn_confirm_modify);
        assertEquals(str(R.string.diff_input), toast());

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.getTv_right().performClick();
        assertEquals(str(R.string.input_feedback_hint), toast());
        EditText content = (EditText) feedback.findViewById(R.id.edit_feedback_content);
        // 300 characters fill the feedback field to its limit; inserting one more must leave the
        // length at 300 and show input_num_over.
        content.setText(new String(new char[300]).replace('\0', '好'));
        content.setSelection(300);
        content.getText().insert(300, "!");
        assertEquals(str(R.string.input_num_over), toast());
        assertEquals(300, content.length());
        ShadowToast.reset();
        content.setSelection(150);   // a long paste is cut back to the limit at once
        // 1000 characters pasted into the middle must give exactly one toast and cut the text back
        // to 300.
        content.getText().insert(150, new String(new char[1000]).replace('\0', '长'));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(300, content.length());

        BindBankCardActivity card = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        type(card, R.id.tv_user_name, "张三");
        click(card, R.id.btn_bind_card);   // the card-info reply may toast after it
        // showedToast checks every toast shown, not only the latest, because a later card-info
        // reply may toast after the ID warning.
        assertTrue(ShadowToast.showedToast(str(R.string.please_input_id)));
        // None of the screens above may have reached these gateway APIs.
        for (String api : "auth.verify.send auth.verify.login auth.login user.password.login.set user.feedBack bankcard.save".split(" "))
            assertFalse(api, gateway.calls().contains(api));
    }

    @Test
    public void serverRefusalsAreShownAndTheScreenStaysUsable() throws Exception {
        gateway.addUser(PHONE, PSW);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        getCode(login, R.id.et_login_phone, R.id.btn_get_code, PHONE);
        // Picks a six-digit code that is always different from the one issued: "111111" if the
        // issued code is "000000", otherwise "000000".
        type(login, R.id.et_login_code, "000000".equals(gateway.lastCode(PHONE)) ? "111111" : "000000");
        click(login, R.id.btn_login);
        locate();
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginSessionStore.getInstance().isLoggedIn());

        click(login, R.id.btn_login_by_psw);
        LoginByPswActivity byPsw = follow(login, LoginByPswActivity.class);
        type(byPsw, R.id.edit_login_cell, PHONE);
        type(byPsw, R.id.edit_login_psw, "abc99999");
        click(byPsw, R.id.btn_login);
        locate();
        // The gateway's refusal text is shown as it stands, and the screen stays open.
        waitFor(() -> "密码错误，还可尝试4次".equals(toast()));
        assertFalse(byPsw.isFinishing());

        // code for an unknown phone: the message, and the button can be pressed again
        ModifyPswActivity psw = Robolectric.buildActivity(ModifyPswActivity.class).setup().get();
        type(psw, R.id.edit_modify_cell, NEW_PHONE);
        click(psw, R.id.btn_get_code);
        waitFor(() -> "该手机号未注册".equals(toast()));
        // After a refusal the code button shows its retry text and can be pressed again instead of
        // counting down.
        assertEquals(str(R.string.click_to_get_code_again), text(psw, R.id.btn_get_code));
        assertTrue(psw.findViewById(R.id.btn_get_code).isClickable());

        smsLogin(PHONE);
        // The bind screen is opened by URL with a platformId query; the test waits until the name
        // field is editable before typing.
        BindBankCardActivity card = route("ecarebuy://page/bindcard?platformId=P1", BindBankCardActivity.class);
        waitFor(() -> card.findViewById(R.id.tv_user_name).isEnabled());
        type(card, R.id.tv_user_name, "张三");
        type(card, R.id.tv_user_id, "110101199001011234");
        type(card, R.id.edit_user_bank_no, "6011000000000000");
        type(card, R.id.edit_bank_reserved_cell, PHONE);
        click(card, R.id.btn_bind_card);
        // The refusal dialog shows both the gateway's message and the bind-again prompt;
        // confirming it keeps the screen open and stores no card.
        waitFor(() -> dialogShows("暂不支持该银行的银行卡"));
        assertTrue(dialogShows(str(R.string.bind_card_again)));
        ok();
        assertFalse(card.isFinishing());
        assertTrue(gateway.cards(PHONE).isEmpty());
    }

    /** Camera refused for good, turned on in the settings the dialog opens: back from them, the photo sheet shows. */
    @Test
    public void avatarAfterPermissionsTurnedOnInSettings() throws Exception {
        signedIn();
        UserInfoActivity info = route("ecarebuy://page/userinfo", UserInfoActivity.class);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(asked);
        click(info, R.id.layout_portrait);
        // Clicking the portrait with both permissions denied starts the permission library's
        // activity. It is built from that started intent and then told that both permissions were
        // refused, -1 being PackageManager.PERMISSION_DENIED.
        Activity ask = Robolectric.buildActivity(com.yanzhenjie.permission.PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ask.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        // The go-to-settings dialog appears only after posted work runs, hence the extra
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(dialogShows(str(R.string.go_setting)));
        ok();
        shadowOf(app).grantPermissions(asked);
        // Confirming starts a second PermissionActivity, which opens the settings for a result;
        // permissions are granted before it is built.
        Activity settings = Robolectric.buildActivity(com.yanzhenjie.permission.PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Settings is left with RESULT_CANCELED, as when the user backs out of it, and the
        // permissions are checked again; since they are now held, the photo sheet with "拍照"
        // appears.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(dialogShows("拍照"));
    }
}
