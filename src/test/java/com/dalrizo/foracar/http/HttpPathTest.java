/*
 * Exercises the app's gateway request path against the test's gateway server. Requests are built
 * with ApiRequest.Builder. Every reply, success or failure, is collected in arrival order by one
 * ResponseCallback into replies, and EventBus posts are collected by a Recorder into events. reply
 * reads replies by position and waits until that many have arrived, so the order of calls in a
 * test fixes the indices. freshState and cleanUp reset process-wide state around each test:
 * preferences, ACache, EventBus registration and AppConfig.debugMode.
 */
package com.dalrizo.foracar.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.MyApplication;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnOneDialog;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.utils.ACache;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.baseviewmodule.event.UploadEvent;
import com.dalrizo.foracar.baseviewmodule.manager.ApiService;
import com.dalrizo.foracar.gateway.GatewayServer;
import com.dalrizo.foracar.httpmodule.client.LoggingInterceptorProvider;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.httpmodule.request.ApiRequest;
import com.dalrizo.foracar.httpmodule.request.ResponseCallback;
import com.dalrizo.foracar.user.view.LoginActivity;
import com.dalrizo.foracar.user.view.TestAddressActivity;
import com.dalrizo.foracar.view.activity.CarMainActivity;
import com.yanzhenjie.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The gateway path: NoHttp stand-in → ApiRequest → CachingResponseListener branches, and the debug address screen. */
public class HttpPathTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replies can arrive off the test thread while waitFor polls the list, hence the copy-on-write
     * list; events is the same for bus posts.
     */
    private final List<Response<JSONObject>> replies = new CopyOnWriteArrayList<>();
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Success and failure both land in replies, so tests tell them apart by the body (succ,
     * timeout), not by which method ran.
     */
    private final ResponseCallback<JSONObject> record = new ResponseCallback<JSONObject>() {
        public void onSuccess(int what, Response<JSONObject> response) {
            replies.add(response);
        }

        public void onFailure(int what, Response<JSONObject> response) {
            replies.add(response);
        }
    };

    public class Recorder {
        @Subscribe
        public void on(BizTypeEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(UploadEvent event) {
            events.add(event);
        }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void freshState() {
        // the app's prefs helper, ACache and EventBus outlive one test's Application: start each test clean
        SharedPreferencesHelper.mSharedPreferences.edit().clear().commit();
        // Saving the gateway address under the debug portal key points the app's requests at the
        // test gateway. It is also the address the debug screen shows first.
        SharedPreferencesHelper.getInstance().saveData("debug-server-app-portal", gateway.gatewayUrl());
        // Emptying ACache lets the cached-reply tests start with nothing stored.
        ACache.get(app).clear();
        EventBus.getDefault().register(recorder);
    }

    @After
    public void cleanUp() {
        EventBus.getDefault().unregister(recorder);
        // The Application is unregistered as well, so none of its subscriptions carry into the
        // next test.
        EventBus.getDefault().unregister(app);
        // Restores debug mode, which releaseBuildDecryptsDesData turns off.
        AppConfig.debugMode = true;
    }

    /** Sends a gateway request through ApiRequest's Builder, params as key/value pairs. */
    private void call(String at, int what, String... kv) {
        Map<String, Object> params = new HashMap<>();
        // Arguments are read two at a time: "mobile", "13800000001", "passWord", "wrong" become
        // two params; an odd count throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // The what value becomes the cancel sign, and record receives every reply.
        new ApiRequest.Builder().setUrl(AppInfo.gatewayUrl).setApiName(at).setCancelSign(what)
                .setParams(params).setListener(record).execute();
    }

    private Response<JSONObject> reply(final int n) throws Exception {
        // n counts from 1: reply(3) waits for three replies and returns the third.
        waitFor(() -> replies.size() >= n);
        return replies.get(n - 1);
    }

    private static String dialogText() {
        // Reads the last dialog Robolectric recorded; it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    @Test
    public void failedReplyShowsServerMessageOrWinTip() throws Exception {
        Robolectric.buildActivity(TestAddressActivity.class).setup();
        gateway.addUser("13800000001", "abc12345");
        call("auth.login", 14, "mobile", "13800000001", "passWord", "wrong");
        assertFalse(reply(1).get().getBoolean("succ"));
        // A wrong password gives succ false and the server's message as a toast.
        assertEquals("密码错误，还可尝试4次", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Because this call raises no toast, the count at the end holds only login toasts.
        call("push.report", 1); // startup calls fail silently
        reply(2);
        // Wrong attempts two to five take replies 3 to 6; the fifth wrong password in all is
        // answered with the lock message.
        for (int i = 3; i <= 6; i++) {
            call("auth.login", 14, "mobile", "13800000001", "passWord", "wrong");
            reply(i);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof BtnOneDialog);
        assertTrue(dialogText().startsWith("密码错误次数过多，账号已锁定"));
        assertEquals(3, ShadowToast.shownToastCount()); // wrong passwords 2-4 toasted; locked: the dialog only
    }

    @Test
    public void sessionTimeoutClearsCacheAndOpensLogin() throws Exception {
        Robolectric.buildActivity(CarMainActivity.class).setup();
        TestAddressActivity screen = Robolectric.buildActivity(TestAddressActivity.class).setup().get();
        String phone = "13800000002";
        // Login by code needs the smsDownCacheCode from the send reply and the code the gateway
        // recorded for that phone.
        call("auth.verify.send", 6, "mobile", phone, "authType", "1");
        String cacheCode = reply(1).get().getJSONObject("desData").getString("smsDownCacheCode");
        call("auth.verify.login", 7, "mobile", phone, "verifyCode", gateway.lastCode(phone), "smsDownCacheCode", cacheCode);
        assertTrue(reply(2).get().getBoolean("succ"));
        // After login, the static cookie store holds the gateway's session cookie, which later
        // calls send along.
        assertTrue(ApiRequest.cookies.toString().contains(GatewayServer.SESSION_COOKIE));

        // the session cookie rides along: an upload is accepted
        File png = new File(app.getFilesDir(), "a.png");
        // Four bytes opening the PNG signature are enough file content for the upload.
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The upload reports through an UploadEvent on the bus, so the test waits on events rather
        // than on replies.
        ApiService.getInstance().uploadFile(png.getPath(), null, 27);
        waitFor(() -> !events.isEmpty());
        assertTrue(((UploadEvent) events.get(0)).result.succ);
        // With isCacheData true, the reply is stored in ACache under the api name, which the next
        // line checks.
        call("auth.init", 43, "isCacheData", "true");
        reply(3);
        assertNotNull(ACache.get(app).getAsJSONObject("auth.init"));

        gateway.expireSessions();
        call("user.info", 12);
        // The timeout branch must toast, clear the cached auth.init, finish the open screen and
        // start LoginActivity.
        assertTrue(reply(4).get().getBoolean("timeout"));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(ACache.get(app).getAsJSONObject("auth.init"));
        assertTrue(screen.isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void networkFailurePostsEventAndRetriesThrottled() throws Exception {
        int dead;
        // Binding port 0 and closing the socket at once leaves a local port with nothing
        // listening, so requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        AppInfo.gatewayUrl = "http://127.0.0.1:" + dead + "/app/gateway.do";
        ApiService.getInstance().activateDevice();
        ApiService.getInstance().loadSystemConfig();
        waitFor(() -> events.size() == 2);
        // The bizTypes of the two failure events are compared as a sum, so the check holds in
        // either arrival order.
        assertEquals(0 + 3, ((BizTypeEvent) events.get(0)).bizType + ((BizTypeEvent) events.get(1)).bizType);

        AppInfo.gatewayUrl = gateway.gatewayUrl(); // network back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // After 25 seconds of main-looper time, neither retry has reached the gateway.
        assertTrue(gateway.calls().isEmpty());
        // Six more seconds pass the 30-second mark, so only the system-config retry goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // system config: 30 s after the last try
        waitFor(() -> gateway.calls().contains("app.system.config"));
        assertFalse(gateway.calls().contains("device.active"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // activation: 60 s
        waitFor(() -> gateway.calls().contains("device.active"));
    }

    @Test
    public void cachedReplyIsDeliveredFirst() throws Exception {
        call("auth.init", 43, "isCacheData", "true");
        // First call: nothing is cached yet, so the one reply comes from the server.
        assertFalse(reply(1).isFromCache());
        // The gateway gains a protocol, so cached and fresh replies can be told apart by list
        // length.
        gateway.addProtocol("新协议", "/web/new.html");
        call("auth.init", 43, "isCacheData", "true");
        // A cached call yields two replies: first the stored copy with two protocols, then the
        // server's with three.
        assertTrue(reply(2).isFromCache());
        assertEquals(2, reply(2).get().getJSONObject("desData").getJSONArray("protocolList").length());
        assertFalse(reply(3).isFromCache());
        assertEquals(3, reply(3).get().getJSONObject("desData").getJSONArray("protocolList").length());
        call("auth.init", 43); // caching not asked for: only the server's reply
        assertFalse(reply(4).isFromCache());
    }

    @Test
    public void loggedLinesWithALonePercentSignDoNotFailTheCall() throws Exception {
        // The logging interceptor is put alone into a plain OkHttp client. The header with "100%
        // ok" checks that logging a lone percent sign does not break the call, which must still
        // end in 200.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .addInterceptor(LoggingInterceptorProvider.getInstance().createLoggingInterceptor()).build();
        okhttp3.Response r = client.newCall(new okhttp3.Request.Builder().url(gateway.gatewayUrl() + "?at=auth.init")
                .header("X-Note", "100% ok").build()).execute();
        assertEquals(200, r.code());
    }

    @Test
    public void releaseBuildDecryptsDesData() throws Exception {
        // With debug mode off and a key set on the gateway, desData is encrypted on the wire. The
        // callback must still see it decrypted.
        AppConfig.debugMode = false;
        gateway.setEncryptKey("DES_KEY_PLACEHOLDER");
        call("auth.init", 43, "isCacheData", "true");
        assertEquals(2, reply(1).get().getJSONObject("desData").getJSONArray("protocolList").length());
        // The cached copy keeps desData encrypted, which is why the word protocol is absent; the
        // cached read below must decrypt it again.
        assertFalse(ACache.get(app).getAsJSONObject("auth.init").getString("desData").contains("protocol"));
        call("auth.init", 43, "isCacheData", "true");
        assertTrue(reply(2).isFromCache());
        assertEquals(2, reply(2).get().getJSONObject("desData").getJSONArray("protocolList").length());
    }

    @Test
    public void debugAddressPointsAppAtThatServerAndIsKept() throws Exception {
        GatewayServer other = new GatewayServer();
        other.start();
        try {
            TestAddressActivity screen = Robolectric.buildActivity(TestAddressActivity.class).setup().get();
            EditText input = (EditText) screen.findViewById(R.id.et_app_portal);
            // The screen first shows the portal saved in freshState.
            assertEquals(gateway.gatewayUrl(), input.getText().toString());
            input.setText(other.gatewayUrl());
            // The top-left image keeps the typed address and closes the screen.
            screen.getImg_left().performClick();
            assertTrue(screen.isFinishing());
            ApiService.getInstance().checkVersion();
            waitFor(() -> other.calls().contains("app.version.check"));
            // The version check reaches only the other server, so the new address applies at once.
            assertTrue(gateway.calls().isEmpty());

            // Clearing both URLs and rerunning initNoHttp shows the address is read back from
            // storage, with the upload URL set to match that server.
            AppInfo.gatewayUrl = AppInfo.uploadUrl = null;
            ((MyApplication) app).initNoHttp(); // what the next start runs
            assertEquals(other.gatewayUrl(), AppInfo.gatewayUrl);
            assertEquals(other.uploadUrl(), AppInfo.uploadUrl);
        } finally {
            // Stopped in finally so the second server shuts down even when an assertion fails.
            other.stop();
        }
    }
}
