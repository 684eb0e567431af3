/*
 * Checks CarMainActivity's bottom tabs against the gateway. The default three tabs stay until the
 * system config arrives, then are rebuilt from the configured entries. Each tap shows the matching
 * fragment or none, and an index extra selects a tab at launch or through a new intent. It also
 * checks the dialog shown when the system finishes activities on leave, and badge events that put
 * a count, dot or icon on a tab. shown lists the visible fragments and tap clicks a tab by
 * position.
 */
package com.dalrizo.foracar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrizo.foracar.AppTestBase;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcontainer.business.LABrideFragment;
import com.dalrizo.foracar.appcontainer.event.TabBadgeEvent;
import com.dalrizo.foracar.user.view.UserFragment;
import com.dalrizo.foracar.view.activity.CarMainActivity;
import com.dalrizo.foracar.weexmodule.event.TabStatusEvent;
import com.dalrizo.foracar.weexmodule.event.WeexTabSyncEvent;
import com.dalrizo.foracar.weexmodule.view.WeexFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The home screen's bottom tabs: default or from the system config, tab switching, index, badges. */
public class HomeTabsTest extends AppTestBase {

    /** The fragments the user can see in the content area. */
    static List<Class<?>> shown(CarMainActivity home) {
        List<Class<?>> shown = new ArrayList<>();
        // Fragments that are added but hidden behind another tab are not counted.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f.isAdded() && !f.isHidden()) shown.add(f.getClass());
        return shown;
    }

    static void tap(CarMainActivity home, int tab) {
        ((LinearLayout) home.findViewById(R.id.layout_bottom)).getChildAt(tab).performClick();
    }

    @Test
    public void tabsFromSystemConfigShowTheTappedTabAndFollowIndex() throws Exception {
        // The gateway's system config gets three tabs: a web page, a page route with no fragment,
        // and a tab route with index 2.
        gateway.addTab("活动", "/img/a.png", "/img/b.png", "/web/a.html");
        gateway.addTab("设置", "/img/a.png", "/img/b.png", "ecarebuy://page/setting"); // no fragment for it
        gateway.addTab("我的", "/img/a.png", "/img/b.png", "ecarebuy://tab/show?index=2");
        ActivityController<CarMainActivity> c = Robolectric.buildActivity(CarMainActivity.class).setup();
        CarMainActivity home = c.get();
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.layout_bottom);
        // The gateway's config is not applied during setup, so the default tabs show, with
        // WeexFragment under the first.
        assertEquals(3, tabs.getChildCount()); // the default three until the config arrives
        assertEquals(List.of(WeexFragment.class), shown(home));

        // waitFor then idles the main looper until the reply has set tabConfigs.
        EventBus.getDefault().post(new WeexTabSyncEvent()); // the page asks for the system config again
        waitFor(() -> home.tabConfigs != null);
        assertEquals("设置", home.tabConfigs.get(1).tabName);
        assertEquals(3, tabs.getChildCount());
        // After the rebuild, tab 0 holds the web page's LABrideFragment and WeexFragment is gone.
        assertEquals(List.of(LABrideFragment.class), shown(home)); // not under the old default tab
        tap(home, 2);
        // Tab 2's tab route shows UserFragment.
        assertEquals(List.of(UserFragment.class), shown(home));
        tap(home, 1);
        // Tab 1's setting route has no fragment, so the content area shows nothing.
        assertEquals(List.of(), shown(home));
        tap(home, 0);
        assertEquals(List.of(LABrideFragment.class), shown(home));

        // index at start (config now saved) and on a new intent (tab/show?index=N reaches the running screen)
        CarMainActivity second = Robolectric.buildActivity(CarMainActivity.class, new Intent().putExtra("index", "2")).setup().get();
        assertEquals(List.of(UserFragment.class), shown(second));
        // newIntent reaches the first, still-running screen, which switches back to tab 0.
        c.newIntent(new Intent().putExtra("index", "0"));
        assertEquals(List.of(LABrideFragment.class), shown(home));
    }

    @Test
    public void badgesAndDontKeepActivitiesWarning() {
        // ALWAYS_FINISH_ACTIVITIES set to 1 is the developer option that destroys each activity
        // once it is left. The home screen answers it with a warning dialog.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        CarMainActivity home = Robolectric.buildActivity(CarMainActivity.class).setup().get();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.activity_exception_tips), ((TextView) warning.findViewById(R.id.tv_dialog_content)).getText().toString());
        // The dialog's OK button opens the developer settings screen.
        warning.findViewById(R.id.btn_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.layout_bottom);
        // In these posts the last argument is the tab index, and the first picks the badge kind as
        // the notes say: 3 count, 2 dot, 1 icon, 0 clear.
        EventBus.getDefault().post(new TabBadgeEvent(3, "7", null, 1)); // web page: count on tab 1
        EventBus.getDefault().post(new TabStatusEvent(2, null, null, 0)); // Weex page: dot on tab 0
        EventBus.getDefault().post(new TabBadgeEvent(1, null, base + "/img/n.png", 2)); // icon on tab 2
        assertTrue(visible(tabs.getChildAt(1), R.id.layout_notify_count));
        assertEquals("7", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_notify_count)).getText().toString());
        // Each tab shows only the kind posted to it: tab 0 a dot without a count, tab 2 an icon
        // without a dot.
        assertTrue(visible(tabs.getChildAt(0), R.id.icon_dot_notify) && !visible(tabs.getChildAt(0), R.id.layout_notify_count));
        assertTrue(visible(tabs.getChildAt(2), R.id.icon_notify) && !visible(tabs.getChildAt(2), R.id.icon_dot_notify));
        EventBus.getDefault().post(new TabStatusEvent(0, null, null, 1)); // cleared
        // Kind 0 on tab 1 hides the count that the first event showed.
        assertTrue(!visible(tabs.getChildAt(1), R.id.layout_notify_count));
    }

    static boolean visible(View tab, int id) {
        // Throws NullPointerException if the tab has no view with this id.
        return tab.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
