/*
 * Shows the personal-center tab: a header with portrait, login phone and verification status,
 * three menu lists, and debug-only scan and address entries. The fragment asks UserInfoPresenter
 * for the user config when it is created, each time it is shown again, and on resume while it is
 * visible. The UserConfigDataEvent handler on the event bus fills the menus, writes the account
 * into LoginSessionStore and redraws the header from that stored state. Scan results come back as
 * ScanResultEvent and are opened through WRouter, as are the settings, user-info and login pages.
 */
package com.dalrizo.foracar.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.zxing.client.android.ScanActivity;
import com.google.zxing.client.android.ScanResultEvent;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.view.DebouncedClickListener;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseFragment;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.UserConfigDataEvent;
import com.dalrizo.foracar.user.model.UserAccountInfo;
import com.dalrizo.foracar.user.model.UserConfigData;
import com.dalrizo.foracar.user.presenter.UserInfoPresenter;
import com.dalrizo.foracar.user.session.LoginSessionStore;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心
 */
public class UserFragment extends BaseFragment implements UserHomeView, View.OnClickListener {

    private XRefreshView refreshView;
    private UserInfoPresenter presenter;

    private TextView settingButton;
    private ImageView portraitView;
    private RelativeLayout userInfoLayout;
    private TextView loginCellText;
    private ImageView editInfoIcon;
    /**
     * Each list has its own adapter. The adapters are filled from menuListOne, menuListTwo and
     * baseMenuBar in showConfigData.
     */
    private RecyclerView firstMenuList, secondMenuList, baseMenuList;
    private RecyclerMenuListAdapter firstMenuAdapter, secondMenuAdapter, baseMenuAdapter;

    private RelativeLayout testLayout;
    private RelativeLayout addressLayout;

    private TextView authStatusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content layout must be set before any getContentRoot lookup below, or findViewById
        // has no view tree to search.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_user);
        // The presenter is built with this fragment as its view. onDetach clears it again.
        presenter = new UserInfoPresenter(this);
        hideTitleView();
        setLyContentBg();

        refreshView = (XRefreshView) getContentRoot().findViewById(R.id.refresh_view);
        // Both pull gestures are disabled, so the refresh view only wraps the content and never
        // starts a reload itself.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        // Registers on the event bus. BaseFragment.onDestroyView unregisters it, so the bus lets
        // go of this fragment before it is detached.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        testLayout = (RelativeLayout) getContentRoot().findViewById(R.id.layout_test);
        // Asks for the camera permission at runtime. When it is granted, ScanActivity opens with
        // the extra type set to "test". The scanned text returns as a ScanResultEvent, handled by
        // onEventMainThread below.
        testLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndPermission.with(getActivity()).runtime().permission("android.permission.CAMERA").onGranted(new Action() {
                    public void onGranted(List<String> permissions) {
                        Intent intent = new Intent(getActivity(), ScanActivity.class);
                        intent.putExtra("type", "test");
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void onAction(Object permissions) {
                        onGranted((List<String>) permissions);
                    }
                }).onDenied(new Action() {
                    public void onDenied(List<String> permissions) {
                        // Shows the reminder dialog only when hasAlwaysDeniedPermission returns true for the denied
                        // permissions. Otherwise the denial passes silently.
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                            DialogManager.get(getActivity(), BtnTwoDialog.class)
                                    .show(getActivity().getString(R.string.kindly_remind),
                                            getActivity().getString(R.string.request_camera_permission),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Opens AndPermission's permission settings page
                                                    // with request code 0 so the user can grant the
                                                    // camera there.
                                                    AndPermission.with(getActivity()).runtime().setting().execute(0);
                                                }
                                            }, getActivity().getString(R.string.go_setting), null, null);
                        }
                    }

                    @Override
                    public void onAction(Object permissions) {
                        onDenied((List<String>) permissions);
                    }
                }).start();
            }
        });

        addressLayout = (RelativeLayout) getContentRoot().findViewById(R.id.layout_address);
        addressLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(getActivity(), TestAddressActivity.class);
                startActivity(intent);
            }
        });

        settingButton = (TextView) getContentRoot().findViewById(R.id.tv_setting);
        // Both this button and the user-info row go to this fragment's onClick, which tells them
        // apart by comparing view identity.
        settingButton.setOnClickListener(this);

        portraitView = (ImageView) getContentRoot().findViewById(R.id.iv_user_portrait);
        userInfoLayout = (RelativeLayout) getContentRoot().findViewById(R.id.layout_user_info);
        userInfoLayout.setOnClickListener(this);

        loginCellText = (TextView) getContentRoot().findViewById(R.id.tv_login_cell);
        editInfoIcon = (ImageView) getContentRoot().findViewById(R.id.iv_edit_user_info);

        firstMenuList = (RecyclerView) getContentRoot().findViewById(R.id.recycler_menu_first);
        // Each list gets a vertical LinearLayoutManager and starts with an empty adapter until
        // config data arrives.
        LinearLayoutManager firstManager = new LinearLayoutManager(getActivity());
        firstManager.setOrientation(LinearLayoutManager.VERTICAL);
        firstMenuList.setLayoutManager(firstManager);
        firstMenuAdapter = new RecyclerMenuListAdapter(getActivity());
        firstMenuList.setAdapter(firstMenuAdapter);

        secondMenuList = (RecyclerView) getContentRoot().findViewById(R.id.recycler_menu_second);
        LinearLayoutManager secondManager = new LinearLayoutManager(getActivity());
        secondManager.setOrientation(LinearLayoutManager.VERTICAL);
        secondMenuList.setLayoutManager(secondManager);
        secondMenuAdapter = new RecyclerMenuListAdapter(getActivity());
        secondMenuList.setAdapter(secondMenuAdapter);

        baseMenuList = (RecyclerView) getContentRoot().findViewById(R.id.recycler_menu_base);
        LinearLayoutManager baseManager = new LinearLayoutManager(getActivity());
        baseManager.setOrientation(LinearLayoutManager.VERTICAL);
        baseMenuList.setLayoutManager(baseManager);
        baseMenuAdapter = new RecyclerMenuListAdapter(getActivity());
        baseMenuList.setAdapter(baseMenuAdapter);

        // Runs after the presenter exists, which loadData uses to request the user config.
        loadData();
        // The test-scan and address entries appear only when AppConfig.debugMode is set. Otherwise
        // they are removed from the layout with GONE.
        if (AppConfig.debugMode) {
            testLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            testLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }

        authStatusText = (TextView) getContentRoot().findViewById(R.id.tv_auth_status);
        return getHolderView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the presenter turns any later loadData call into a no-op.
        presenter = null;
    }

    /**
     * 请求各类数据
     */
    public void loadData() {
        // The null check covers calls after onDetach, for example a late onResume or
        // onHiddenChanged.
        if (presenter != null) {
            presenter.loadUserConfig();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == settingButton) {
            // The target URL is built from the router scheme plus "://page/setting", so it follows
            // whatever scheme WRouter reports.
            WRouter.execute(getActivity(), WRouter.getRouterScheme()+"://page/setting", new RouterSchemeWebListener());
        } else if (v == userInfoLayout) {
            // Reads the stored login flag at click time. Logged-in users go to the userinfo page
            // and everyone else goes to the login page.
            boolean isLogin = LoginSessionStore.getInstance().isLoggedIn();
            if (isLogin) {
                WRouter.execute(getActivity(), WRouter.getRouterScheme()+"://page/userinfo", new RouterSchemeWebListener());
            } else {
                WRouter.execute(getActivity(), WRouter.getRouterScheme()+"://page/login", new RouterSchemeWebListener());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment becomes visible again, as on a tab switch. Hiding it does
        // nothing.
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload on resume while the fragment is hidden. This stops hidden tabs from
        // reloading in the background.
        if (!isHidden()) {
            loadData();
        }
    }

    /**
     * 刷新用户配置数据
     */
    public void showConfigData(UserConfigData data) {
        // A null response or a null desData leaves all three menus as they were. A null list
        // inside desData is still handed to its adapter.
        if (data == null || data.desData == null) {
            return;
        }

        // Each adapter gets its new items and is then notified, so its list redraws with them.
        firstMenuAdapter.setMenuItems(data.desData.menuListOne);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setMenuItems(data.desData.menuListTwo);
        secondMenuAdapter.notifyDataSetChanged();
        baseMenuAdapter.setMenuItems(data.desData.baseMenuBar);
        baseMenuAdapter.notifyDataSetChanged();
    }

    /**
     * 未登录
     */
    public void showLoggedOut() {
        // The stored session is reset before the header, so anything reading LoginSessionStore
        // afterwards sees a logged-out user. The visibility of the auth text is left to the
        // caller.
        LoginSessionStore.getInstance().saveLoginStatus(false);
        LoginSessionStore.getInstance().clearLoginData();
        portraitView.setImageResource(R.drawable.icon_default_portrait_man);
        loginCellText.setText("立即登录");
        editInfoIcon.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEventMainThread(ScanResultEvent messageEvent){
        // The scan result is passed straight to WRouter as the scheme URL to open.
        String schemeUrl = messageEvent.result;
        WRouter.execute(getActivity(), schemeUrl, new RouterSchemeWebListener());
    }

    @Subscribe
    public void onEventMainThread(UserConfigDataEvent configDataEvent) {
        // A null configData (unparsable response) leaves the screen as it was.
        showConfigData(configDataEvent.configData);
        // 刷新用户数据
        if (configDataEvent.configData != null && configDataEvent.configData.desData != null) {
            // With a user object the account is stored and shown. Without one, showLoggedOut
            // resets the session. Example: desData.user is null, so saveLoginStatus(false) runs,
            // and the final block below then hides the edit icon and auth text.
            if (configDataEvent.configData.desData.user != null) {
                final UserAccountInfo account = configDataEvent.configData.desData.user;
                // The phone is saved and shown only when non-empty. Otherwise the header keeps its
                // previous text.
                if (!StringUtil.isEmpty(account.mobile)) {
                    LoginSessionStore.getInstance().saveLastLoginCell(account.mobile);
                    loginCellText.setText(StringUtil.formatAccountNum(account.mobile));
                }
                // The login flag is stored as true whenever a user object is present, even if its
                // mobile or userId is empty.
                LoginSessionStore.getInstance().saveLoginStatus(true);
                if (!StringUtil.isEmpty(account.userId)) {
                    LoginSessionStore.getInstance().saveUserId(account.userId);
                }

                // needRealName true shows the unverified label. False shows the verified label.
                if (account.needRealName) {
                    authStatusText.setText("未认证");
                } else {
                    authStatusText.setText("已认证");
                }

                GlideUtil.showHeadView(portraitView, account.userImg, R.drawable.icon_default_portrait_man);
            } else {
                showLoggedOut();
            }
            // The service number is stored under "service_cell" whenever desData exists, whether
            // or not a user is logged in.
            SharedPreferencesHelper.getInstance().saveData("service_cell", configDataEvent.configData.desData.serviceCall);
        }
        // 设置按钮是否显示状态
        if (LoginSessionStore.getInstance().isLoggedIn()) {
            // Visibility is decided from the flag read back from LoginSessionStore. When desData
            // was null, this reflects whatever status was stored earlier.
            editInfoIcon.setVisibility(View.VISIBLE);
            authStatusText.setVisibility(View.VISIBLE);
        } else {
            loginCellText.setText("立即登录");
            editInfoIcon.setVisibility(View.GONE);
            authStatusText.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so a finish request from the presenter does nothing to this fragment.
     */
    @Override
    public void finish() {
    }
}
