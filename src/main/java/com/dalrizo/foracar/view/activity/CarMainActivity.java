/*
 * Hosts the app's bottom-tab home screen, where each tab shows one fragment. The tab list comes
 * from a cached config in shared preferences, or from an AppConfigEvent. initFragments fills
 * fragments and buildTabs fills bottomLayout, both in the order of that list, so fragment i always
 * belongs to child view i. Clicks go through TabClickListener, which swaps the tab icons and calls
 * showFragment, and currentIndex carries the selected tab across rebuilds. initUI reads context
 * and fragmentManager, so initData must have run before it. EventBus events update tab badges or
 * start the version check and the startup presenter.
 */
package com.dalrizo.foracar.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.event.PluginState;
import com.dalrizo.foracar.appcontainer.event.TabBadgeEvent;
import com.dalrizo.foracar.appcontainer.event.PluginFlag;
import com.dalrizo.foracar.appcontainer.business.LABrideFragment;
import com.dalrizo.foracar.baseviewmodule.location.LocationHelper;
import com.dalrizo.foracar.baseviewmodule.event.AppConfigEvent;
import com.dalrizo.foracar.baseviewmodule.model.AppConfigData;
import com.dalrizo.foracar.baseviewmodule.model.TabConfigInfo;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseFragment;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseFragmentActivity;
import com.dalrizo.foracar.startup.StartupPresenter;
import com.dalrizo.foracar.user.view.UserFragment;
import com.dalrizo.foracar.weexmodule.event.TabStatusEvent;
import com.dalrizo.foracar.weexmodule.event.WeexRefreshEvent;
import com.dalrizo.foracar.weexmodule.event.WeexTabSyncEvent;
import com.dalrizo.foracar.weexmodule.view.WeexFragment;
import com.dalrizo.router.WPageRouter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
@WPageRouter(page = "show", service = "tab", transfer = "index = index")
public class CarMainActivity extends BaseFragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private Context context;
    private LinearLayout bottomLayout;
    private LocationHelper locationHelper;
    /**
     * Stays null until a config passes the acceptance test in initUI or in the AppConfigEvent
     * handler; while it is null, the fixed three-tab layout is used.
     */
    public List<TabConfigInfo> tabConfigs;
    /**
     * Kept parallel to the children of bottomLayout; an entry may be null for a tab that has no
     * page.
     */
    private List<Fragment> fragments;
    /**
     * Raw "index" extra from the launching intent; it is parsed as an int only when it is used.
     */
    private String index;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private StartupPresenter startupPresenter;
    /**
     * Index of the selected tab; buildTabs and showFragment read it to restore the selection after
     * the tabs are rebuilt.
     */
    private int currentIndex = 0;

    /**
     * Bound to one tab position; the View argument of onClick is never read, so initUI and
     * onNewIntent can call onClick directly to switch tabs from code.
     */
    class TabClickListener implements OnClickListener {

        private int position = -1;

        public TabClickListener(int positon) {
            this.position = positon;
        }

        @Override
        public void onClick(View v) {

            // currentIndex changes only when tabs are on screen, but the fragment switch below
            // runs either way.
            if (bottomLayout.getChildCount() > 0) {
                currentIndex = position;
                for (int i = 0; i < bottomLayout.getChildCount(); i++) {
                    if (i == position) {
                        // Configured tabs get their icons from URLs: touchIconUrl for the selected
                        // tab and iconUrl for the rest. For example, clicking tab 1 of 3 loads
                        // touchIconUrl into child 1 and iconUrl into children 0 and 2. Tabs
                        // without a config entry fall back to the selected state of their drawable
                        // selector.
                        if (tabConfigs != null && tabConfigs.size() > i) {
                            GlideUtil.showWithDefaultImg((ImageView) bottomLayout.getChildAt(i).findViewById(R.id.img_tab), tabConfigs.get(i).touchIconUrl, 0, 1);
                        } else {
                            bottomLayout.getChildAt(i).findViewById(R.id.img_tab).setSelected(true);
                        }
                    } else {
                        if (tabConfigs != null && tabConfigs.size() > i) {
                            GlideUtil.showWithDefaultImg((ImageView) bottomLayout.getChildAt(i).findViewById(R.id.img_tab), tabConfigs.get(i).iconUrl, 0, 1);
                        } else {
                            bottomLayout.getChildAt(i).findViewById(R.id.img_tab).setSelected(false);
                        }
                    }
                }
            }
            showFragment(position);
        }
    }

    /**
     * additionalType picks the badge style: 1 shows an image badge loaded from additionalIconUrl,
     * 2 shows a dot, 3 shows a count text, and any other value hides all three. In case 3, an
     * empty additionalCounts leaves the count layout's visibility unchanged. A null config changes
     * nothing.
     */
    private void updateBadge(TabConfigInfo tabConfigInfo, RelativeLayout relativeLayout) {
        if (tabConfigInfo != null) {
            ImageView tabImgNotify = (ImageView) relativeLayout.findViewById(R.id.icon_notify);
            ImageView tabIconDotNotify = (ImageView) relativeLayout.findViewById(R.id.icon_dot_notify);
            RelativeLayout tabCountNotifyLayout = (RelativeLayout) relativeLayout.findViewById(R.id.layout_notify_count);
            TextView tabCountNotify = (TextView) relativeLayout.findViewById(R.id.tv_notify_count);
            switch (tabConfigInfo.additionalType) {
                case 1:
                    tabImgNotify.setVisibility(View.VISIBLE);
                    tabIconDotNotify.setVisibility(View.GONE);
                    tabCountNotifyLayout.setVisibility(View.GONE);
                    if (!StringUtil.isEmpty(tabConfigInfo.additionalIconUrl))
                        GlideUtil.showWithDefaultImg(tabImgNotify, tabConfigInfo.additionalIconUrl, 0);
                    break;
                case 2:
                    tabImgNotify.setVisibility(View.GONE);
                    tabIconDotNotify.setVisibility(View.VISIBLE);
                    tabCountNotifyLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    tabImgNotify.setVisibility(View.GONE);
                    tabIconDotNotify.setVisibility(View.GONE);
                    if (!StringUtil.isEmpty(tabConfigInfo.additionalCounts)) {
                        tabCountNotifyLayout.setVisibility(View.VISIBLE);
                        tabCountNotify.setText(tabConfigInfo.additionalCounts);
                    }
                    break;
                default:
                    tabImgNotify.setVisibility(View.GONE);
                    tabIconDotNotify.setVisibility(View.GONE);
                    tabCountNotifyLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Builds one transaction that shows or adds the fragment at position and hides every other
     * fragment that is already added; null entries are skipped.
     */
    private void showFragment(int position) {
        if (fragments != null && fragments.size() > 0) {
            fragmentTransaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == position && fragments.get(i) != null) {
                    if (!fragments.get(i).isAdded()) {
                        fragmentManager.beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();
                        if (fragments.get(i) instanceof LABrideFragment) {
                            // These tags are the ones initFragments looks up, so a fragment
                            // restored by the FragmentManager is found again and reused instead of
                            // a second copy being created.
                            fragmentTransaction.add(R.id.frame_content, fragments.get(i), "h5_tag" + i);
                        } else if (fragments.get(i) instanceof WeexFragment) {
                            fragmentTransaction.add(R.id.frame_content, fragments.get(i), "weex_tag" + i);
                        } else if (fragments.get(i) instanceof UserFragment) {
                            fragmentTransaction.add(R.id.frame_content, fragments.get(i), "user_tag");
                        }
                    } else
                        fragmentTransaction.show(fragments.get(i));
                } else {
                    if (fragments.get(i) != null && fragments.get(i).isAdded())
                        fragmentTransaction.hide(fragments.get(i));
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
            // Runs the commit at once, so isAdded() is already accurate on the next call and a
            // second click cannot add the same fragment twice.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void initFragments(List<TabConfigInfo> tabList) {
        if (fragments != null) {
            for (Fragment old : fragments) if (old != null && old.isAdded()) fragmentManager.beginTransaction().remove(old).commitNowAllowingStateLoss(); // the old tabs leave the screen
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }
        if (tabList != null && tabList.size() > 0) {
            for (int i = 0; i < tabList.size(); i++) {
                Fragment fragment;
                // The ".js" check comes before the http check, so any script URL goes to Weex even
                // if it contains "http".
                if (!StringUtil.isEmpty(tabList.get(i).tabUrl)
                        && tabList.get(i).tabUrl.contains("http")
                        && !tabList.get(i).tabUrl.endsWith(".js")) {
                    //进行fragment状态恢复的操作
                    BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag("h5_tag" + i);
                    // findFragmentByTag returns a fragment only if one with this tag was restored
                    // or added earlier; otherwise a new one is created.
                    if (baseFragment == null) {
                        baseFragment = new LABrideFragment();
                    }
                    baseFragment.setExtraUrl(tabList.get(i).tabUrl);
                    fragment = baseFragment;
                } else if (!StringUtil.isEmpty(tabList.get(i).tabUrl) && tabList.get(i).tabUrl.endsWith(".js")) {
                    WeexFragment weexFragment = (WeexFragment) fragmentManager.findFragmentByTag("weex_tag" + i);
                    if (weexFragment == null) {
                        weexFragment = new WeexFragment();
                    }
                    weexFragment.setUrl(tabList.get(i).tabUrl);
                    weexFragment.setTabName(tabList.get(i).tabName);
                    fragment = weexFragment;
                } else if (getString(R.string.user).equalsIgnoreCase(tabList.get(i).tabName) && StringUtil.isContainsStr("ecarebuy://tab/show", tabList.get(i).tabUrl)) {
                    fragment = fragmentManager.findFragmentByTag("user_tag");
                    if (fragment == null) {
                        fragment = new UserFragment();
                    }
                } else {
                    fragment = null; // buildTabs still draws this tab: keep the indices in step
                }
                fragments.add(fragment);
            }
        } else {
            // These three defaults match, in order, the three fixed tabs that buildTabs draws when
            // there is no config.
            fragments.add(new WeexFragment());
            fragments.add(new LABrideFragment());
            fragments.add(new UserFragment());
        }
    }

    private void requestLocation() {
        if (locationHelper != null) {
            locationHelper.requestLocation(this);
        }
    }

    private void checkVersion() {
        if (startupPresenter != null) {
            startupPresenter.checkVersion();
        }
    }

    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_main);
        hideTitleView();
        setDoubleBackExit(true);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        setLyContentBg();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.fill_view).getLayoutParams();
        // Sets the placeholder above the bar to 49dp, the same height as a normal tab.
        layoutParams.height = StringUtil.dip2px(context, 49);
        if (Build.VERSION.SDK_INT >= 17) {
            // Settings.Global exists from API 17. When the developer option that destroys
            // activities on leave is on, the user is asked to turn it off and is offered a
            // shortcut to the developer settings.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
                //不保留活动开启判断
                DialogManager.get((Activity) context, BtnTwoDialog.class)
                        .show(getString(R.string.kindly_remind), getString(R.string.activity_exception_tips), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                                        startActivity(intent);
                                    }
                                }, getString(R.string.go_setting),
                                null, getString(R.string.cancel));
            }
        }
        try {
            if (tabConfigs == null) {
                // The cached config is accepted only if it succeeded, has a non-empty tab list,
                // and its first tab has an iconUrl; otherwise tabConfigs stays null and the
                // default tabs are used.
                String json = (String) SharedPreferencesHelper.getInstance().getData("app_sys_config", "");
                AppConfigData config = GsonUtil.GsonToBean(json, AppConfigData.class);
                if (config != null && config.succ && config.desData != null && config.desData.tabList != null && config.desData.tabList.size() > 0 && !StringUtil.isEmpty(config.desData.tabList.get(0).iconUrl)) {
                    tabConfigs = config.desData.tabList;
                }
            }
            // The fragments have to exist before showFragment runs, and buildTabs has to draw the
            // same indices the listeners will use.
            initFragments(tabConfigs);
            buildTabs(tabConfigs);
            showFragment(currentIndex);
            // Integer.valueOf throws on a non-numeric index; the catch below prints the error and
            // skips the rest of the tab setup, while location setup after it still runs.
            if (!StringUtil.isEmpty(index)) new TabClickListener(Integer.valueOf(index).intValue()).onClick(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        locationHelper = new LocationHelper(this);
        requestLocation();
    }

    /**
     * Rebuilds the bar from scratch. Every tab has weight 1, so tabs share the width equally, and
     * bottom gravity keeps them aligned to the bottom edge.
     */
    public void buildTabs(List<TabConfigInfo> tabConfigInfos) {
        bottomLayout.removeAllViews();

        if (tabConfigInfos != null && tabConfigInfos.size() > 0) {
            for (int i = 0; i < tabConfigInfos.size(); i++) {
                RelativeLayout tabLayout;
                ImageView tabImg;
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.height = StringUtil.dip2px(context, 49);
                params.gravity = Gravity.BOTTOM;


                // A tab flagged activity uses the large layout at 65dp instead of 49dp, so it
                // stands taller than the other tabs.
                if (tabConfigInfos.get(i).activity) {
                    tabLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tab_item_new_big, null);
                    tabImg = (ImageView) tabLayout.findViewById(R.id.img_tab);
                    params.height = StringUtil.dip2px(context, 65);
                } else {
                    tabLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tab_item_new, null);
                    tabImg = (ImageView) tabLayout.findViewById(R.id.img_tab);
                }


                // Only the tab at currentIndex gets the touch icon and the selected state, so the
                // previous selection survives a rebuild.
                if (i == currentIndex) {
                    GlideUtil.showWithDefaultImg(tabImg, tabConfigInfos.get(i).touchIconUrl, 0, 1);
                    tabImg.setSelected(true);
                } else {
                    GlideUtil.showWithDefaultImg(tabImg, tabConfigInfos.get(i).iconUrl, 0, 1);
                }
                updateBadge(tabConfigInfos.get(i), tabLayout);
                // The listener index equals the loop index, which is also the fragment's index in
                // fragments.
                tabLayout.setOnClickListener(new TabClickListener(i));
                bottomLayout.addView(tabLayout, params);
            }
        } else { // 默认本地只显示3个tab
            RelativeLayout tabLayout;
            ImageView tabImg;
            LayoutParams params;

            //weex
            tabLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tab_item_new, null);
            tabImg = (ImageView) tabLayout.findViewById(R.id.img_tab);
            tabImg.setImageResource(R.drawable.selector_tab1);
            tabImg.setSelected(true);
            tabLayout.setOnClickListener(new TabClickListener(0));

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.height = StringUtil.dip2px(context, 49);
            params.gravity = Gravity.BOTTOM;
            bottomLayout.addView(tabLayout, params);

            //h5
            tabLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tab_item_new, null);
            tabImg = (ImageView) tabLayout.findViewById(R.id.img_tab);
            tabImg.setImageResource(R.drawable.selector_tab2);
            tabImg.setSelected(false);
            tabLayout.setOnClickListener(new TabClickListener(1));

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.height = StringUtil.dip2px(context, 49);
            params.gravity = Gravity.BOTTOM;
            bottomLayout.addView(tabLayout, params);

            //user
            tabLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tab_item_new, null);
            tabImg = (ImageView) tabLayout.findViewById(R.id.img_tab);
            tabImg.setImageResource(R.drawable.selector_tab4);
            tabImg.setSelected(false);
            tabLayout.setOnClickListener(new TabClickListener(2));

            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.height = StringUtil.dip2px(context, 49);
            params.gravity = Gravity.BOTTOM;
            bottomLayout.addView(tabLayout, params);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // context must be set before initUI, which uses it for dip2px, inflation and dialogs.
        context = this;
        EventBus.getDefault().register(this);
        fragments = new ArrayList<Fragment>();
        fragmentManager = getSupportFragmentManager();
        // The guide screen is closed once the main screen starts.
        ActivityStack.getInstance().finishByClass(GuideActivity.class);
        index = getIntent().getStringExtra("index");
        startupPresenter = new StartupPresenter();
        // Resets the APK download flag before a new version check starts.
        SharedPreferencesHelper.getInstance().saveData("is_down_load_apk", false);
        checkVersion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDoubleBackExit(true);
        LogUtil.e("CarMainActivity -- onCreate");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("CarMainActivity  onRestoreInstanceState----");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.d("CarMainActivity  onSaveInstanceState----");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("CarMainActivity--onDestroy");
    }

    @Subscribe
    public void onEventMainThread(LocationEvent le) {
        if (locationHelper != null) {
            locationHelper.onLocationResult(le, null);
        }
    }

    @Subscribe
    public void onEventMainThread(PluginState pluginState) {
        checkVersion();
    }

    @Subscribe
    public void onEventMainThread(TabBadgeEvent tabBadgeEvent) {
        // Only the upper bound is checked, so an index of a tab that does not exist is ignored. A
        // temporary TabConfigInfo carries the event's fields so that updateBadge can be reused.
        if (tabBadgeEvent != null && tabBadgeEvent.index < bottomLayout.getChildCount()) {
            TabConfigInfo tabConfigInfo = new TabConfigInfo();
            tabConfigInfo.additionalType = tabBadgeEvent.type;
            tabConfigInfo.additionalIconUrl = tabBadgeEvent.iconUrl;
            tabConfigInfo.additionalCounts = tabBadgeEvent.counts;
            updateBadge(tabConfigInfo, (RelativeLayout) bottomLayout.getChildAt(tabBadgeEvent.index));
        }
    }


    @Subscribe
    public void onEventMainThread(PluginFlag pluginFlag) {
        if (startupPresenter != null) {
            startupPresenter.start();
        }
    }

    @Subscribe
    public void onEventMainThread(AppConfigEvent appConfigEvent) {
        // Uses the same acceptance test as the cached config. On success the fragments and tabs
        // are rebuilt and currentIndex is shown again.
        if (appConfigEvent.config != null) {
            if (appConfigEvent.config.succ && appConfigEvent.config.desData != null &&
                    appConfigEvent.config.desData.tabList != null && appConfigEvent.config.desData.tabList.size() > 0 && !StringUtil.isEmpty(appConfigEvent.config.desData.tabList.get(0).iconUrl)) {
                tabConfigs = appConfigEvent.config.desData.tabList;
                initFragments(tabConfigs);
                buildTabs(tabConfigs);
                showFragment(currentIndex);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TabStatusEvent tabStatusEvent) {
        // Handled the same way as TabBadgeEvent: the event fields are copied into a temporary
        // config and passed to updateBadge for that tab.
        if (tabStatusEvent != null && tabStatusEvent.index < bottomLayout.getChildCount()) {
            TabConfigInfo tabConfigInfo = new TabConfigInfo();
            tabConfigInfo.additionalType = tabStatusEvent.type;
            tabConfigInfo.additionalIconUrl = tabStatusEvent.iconUrl;
            tabConfigInfo.additionalCounts = tabStatusEvent.counts;
            updateBadge(tabConfigInfo, (RelativeLayout) bottomLayout.getChildAt(tabStatusEvent.index));
        }
    }

    @Subscribe
    public void onEventMainThread(WeexRefreshEvent event) {
        checkVersion();
    }

    @Subscribe
    public void onEventMainThread(WeexTabSyncEvent event) {
        if (startupPresenter != null) {
            startupPresenter.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weex modules start activities for the page through this activity: the tab pages get the result
        for (Fragment fragment : fragments) {
            // instanceof is false for null entries, so tabs without a fragment are skipped.
            if (fragment instanceof WeexFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored index. A non-numeric value throws inside the try and
        // is only printed.
        index = intent.getStringExtra("index");
        if (!StringUtil.isEmpty(index)) {
            try {
                int tabIndex = Integer.valueOf(index).intValue();
                new TabClickListener(tabIndex).onClick(bottomLayout.getChildAt(tabIndex));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes are matched by value, and only the first grant result is checked.
        switch (requestCode) {
            case 128:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtil.saveDeviceId();
                }
                break;
            case 555:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Camera access was granted, so the QR capture screen opens; if it is refused,
                    // the dialog offers this app's system settings page through a package: URI.
                    startActivity(new Intent(context, CaptureActivity.class));
                } else {
                    DialogManager.get((Activity) context, BtnTwoDialog.class)
                            .show(
                                    getString(R.string.kindly_remind),
                                    getString(R.string.request_camera_permission),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                            startActivity(intent);
                                        }
                                    },
                                    getString(R.string.go_setting),
                                    null, null);
                }
                break;
        }
    }
}
