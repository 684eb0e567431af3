/*
 * Checks push handling by broadcasting MiPush receiver intents into the app. A register command
 * must store the id and lead to RegisterPushIdService reporting it to the gateway. Each message
 * must bring the home screen forward and then open the page its action or content names. push
 * sends and idles the main looper so the receiver has run, message builds the payload, and opened
 * pops the two activity starts one message causes, routed page first. The test consumes the
 * started-activity queue exactly and ends by checking that nothing else started.
 */
package com.dalrizo.foracar.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.pushmodule.RegisterPushIdService;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/** Push: the registration id is stored and reported; a tapped or pass-through message routes its action. */
public class PushTest extends AppTestBase {

    final Application app = RuntimeEnvironment.getApplication();

    void push(String extra, Serializable payload) {
        // setPackage keeps the broadcast within the app's own receivers.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName()).putExtra(extra, payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MiPushMessage message(int passThrough, String content, String action) {
        MiPushMessage m = new MiPushMessage();
        m.setPassThrough(passThrough);
        m.setContent(content);
        // With no action, the extra map stays unset, so routing must come from the content.
        if (action != null) m.setExtra(Collections.singletonMap("action", action));
        return m;
    }

    /** Asserts the app came forward (home screen) and then opened the routed page. */
    void opened(String page) { // the latest start comes out first
        assertEquals(page, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dalrizo.foracar.view.activity.CarMainActivity", home.getComponent().getClassName());
        // The home screen is started from outside an activity, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void registrationIdIsStoredAndReportedAndMessagesRouteTheirAction() throws Exception {
        assertTrue(JPushInterface.isInited()); // push SDK init at start

        push(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage("register", Collections.singletonList("reg-42"), 0, null));
        // The id from the command's argument list is kept under push_id_sp.
        assertEquals("reg-42", SharedPreferencesHelper.getInstance().getData("push_id_sp", ""));
        Intent report;
        while (!(report = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(RegisterPushIdService.class.getName())) ;
        Robolectric.buildService(RegisterPushIdService.class, report).create().startCommand(0, 1);
        waitFor(() -> gateway.calls().contains("push.report"));

        push(PushMessageReceiver.EXTRA_MESSAGE, message(0, "新消息", "ecarebuy://page/setting")); // tapped, extra action
        opened("com.dalrizo.foracar.user.view.SettingActivity");
        // passThrough 1 with JSON content: the action is read from m_content.n_extras.action, and
        // a .js address opens the Weex page.
        push(PushMessageReceiver.EXTRA_MESSAGE, message(1, "{\"m_content\":{\"n_extras\":{\"action\":\"http://h/a/index.js\"}}}", null)); // pass-through JSON
        opened("com.dalrizo.foracar.weexmodule.view.WeexActivity");
        // Plain https content with no action opens in the web container.
        push(PushMessageReceiver.EXTRA_MESSAGE, message(0, "https://h/news.html", null)); // tapped, plain content
        opened("com.dalrizo.foracar.appcontainer.business.LABridgeActivity");
        // The queue is empty, so each message above started exactly two activities.
        assertNull(shadowOf(app).getNextStartedActivity());
        push(PushMessageReceiver.EXTRA_MESSAGE, message(0, null, null)); // tapped, no content and no action: only the app comes forward
        assertEquals("com.dalrizo.foracar.view.activity.CarMainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
