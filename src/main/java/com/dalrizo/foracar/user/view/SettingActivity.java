/*
 * Settings screen that shows how much storage the app's files and caches use and can clear them,
 * shows the current version with an update prompt, and offers logout and feedback, plus a QR-scan
 * test row and a server-address row shown only in debug mode. The views and presenter are set up
 * in initUI, and initListner attaches clicks to views that initUI looks up, so initUI must run
 * before it. initData registers with EventBus and asks ApiService for a version check. Results
 * arrive through the onEventMainThread overloads: VersionEvent drives the update hint,
 * ResponseWrapper carries the logout result, and BizTypeEvent and StatusEvent forward errors to
 * the presenter. Cache clearing runs on a worker thread and reports back to the UI through a
 * Handler.
 */
package com.dalrizo.foracar.user.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.ScanActivity;
import com.google.zxing.client.android.ScanResultEvent;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.download.AppUpdater;
import com.dalrizo.foracar.baseviewmodule.event.VersionEvent;
import com.dalrizo.foracar.baseviewmodule.manager.ApiService;
import com.dalrizo.foracar.baseviewmodule.view.DebouncedClickListener;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.presenter.LoginPresenter;
import com.dalrizo.foracar.user.session.LoginSessionStore;
import com.dalrizo.router.WPageRouter;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@WPageRouter(page="setting", service="page")
public class SettingActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, UserStatusView {
    //------- 基础相关 ---------
    private Context activityContext;

    //------- UI相关 ---------
    private Button logoutButton;
    private RelativeLayout cacheLayout;
    private TextView cacheSizeText;
    private LinearLayout versionLayout;
    private TextView versionText;
    private TextView versionTipsText;
    private RelativeLayout feedbackLayout;
    private RelativeLayout testLayout;
    private RelativeLayout addressLayout;

    /**
     * Holds the last VersionEvent that reported an update. showUpdateDialog reads updateMsg and
     * updateUrl from it. A later event with update=false hides the hint but leaves this field as
     * it was.
     */
    private VersionEvent versionInfo;
    private LoginPresenter presenter;

    @Override
    public void initData() {
        super.initData();
        activityContext = this;
        // Registers before checkVersion so the VersionEvent that the check leads to can reach this
        // activity's handlers.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        checkVersion();
    }

    @Override
    public void initListner() {
        // These fields are assigned in initUI, so they would be null here if initUI had not run
        // first. The test and address rows get their listeners inside initUI.
        super.initListner();
        cacheLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    private void checkVersion() {
        ApiService.getInstance().checkVersion();
    }

    private void showUpdateDialog() {
        // Each link of the event chain is null-checked, so a partial event shows nothing. An empty
        // updateMsg also shows nothing.
        if ((this.versionInfo != null) && (this.versionInfo.version != null) && (this.versionInfo.version.desData != null) && (versionInfo.version.desData.versionInfo != null)) {
            if (!StringUtil.isEmpty(versionInfo.version.desData.versionInfo.updateMsg)) {
                // The flag defaults to false when it has never been saved, so the dialog appears
                // unless something has stored true under is_down_load_apk.
                Boolean isDownLoadApk = (boolean) SharedPreferencesHelper.getInstance().getData("is_down_load_apk" , false);
                if(isDownLoadApk?false:true){
                    // The first listener starts an AppUpdater download from updateUrl. The second
                    // stores the current time in milliseconds under app.version.update.date.
                    DialogManager.get(ContextUtil.getActivity(), BtnTwoDialog.class).show(getString(R.string.app_version_update), versionInfo.version.desData.versionInfo.updateMsg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUpdater appUpdater = new AppUpdater(ContextUtil.getActivity());
                            appUpdater.setDownloadUrl(versionInfo.version.desData.versionInfo.updateUrl);
                            appUpdater.startDownload();
                        }
                    }, getString(R.string.go_update_app), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferencesHelper.getInstance().saveData("app.version.update.date", System.currentTimeMillis());
                        }
                    }, null);
                }
            }
        }
    }

    @Override
    public void initUI() {
        super.initUI();

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentLayout(R.layout.activity_setting);
        setImgLeftVisibility(true);
        setLyContentBg();
        setTitle(R.string.setting);

        logoutButton = (Button) this.findViewById(R.id.btn_log_out);
        cacheLayout = (RelativeLayout) this.findViewById(R.id.layout_cache);
        cacheSizeText = (TextView) this.findViewById(R.id.tv_cache);
        versionLayout = (LinearLayout) this.findViewById(R.id.layout_verison);
        versionText = (TextView) this.findViewById(R.id.tv_version);
        // The size is computed once here. After a clear, the Handler writes 0KB instead of
        // measuring again.
        cacheSizeText.setText(getCacheSize());
        versionText.setText("当前版本V"+ AppUtil.getInstance().getVersionName());
        versionTipsText = (TextView)this.findViewById(R.id.tv_version_tips);
        // Hidden until a VersionEvent with update=true arrives. onClick uses its visibility as the
        // update-available flag.
        versionTipsText.setVisibility(View.GONE);
        // Checked once when the UI is built, so a change in login state while the screen is open
        // does not show or hide the button.
        if (LoginSessionStore.getInstance().isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }

        // The handlers below check presenter for null because it exists only after this line has
        // run.
        presenter = new LoginPresenter(this, this);

        feedbackLayout = (RelativeLayout) this.findViewById(R.id.layout_feedback);

        testLayout = (RelativeLayout) getContentRoot().findViewById(R.id.layout_test);
        testLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the camera permission at runtime. If it is granted, ScanActivity opens
                // with type=test. The onAction overrides pass the raw List on to the typed
                // onGranted and onDenied methods.
                AndPermission.with(activityContext).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action() {
                    public void onGranted(List<String> permissions) {
                        Intent intent = new Intent(activityContext, ScanActivity.class);
                        intent.putExtra("type", "test");
                        activityContext.startActivity(intent);
                    }

                    @Override
                    public void onAction(Object data) {
                        onGranted((List) data);
                    }
                }).onDenied(new Action() {
                    public void onDenied(List<String> permissions) {
                        // Only a permanent denial shows the dialog that leads to the settings
                        // page. An ordinary denial does nothing, so the next tap asks again.
                        if (AndPermission.hasAlwaysDeniedPermission(activityContext, permissions)) {
                            DialogManager.get(SettingActivity.this, BtnTwoDialog.class).show(activityContext.getString(R.string.kindly_remind), activityContext.getString(R.string.request_camera_permission), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AndPermission.with(activityContext).runtime().setting().execute(0);
                                }
                            }, activityContext.getString(R.string.go_setting), null, null);
                        }
                    }

                    @Override
                    public void onAction(Object data) {
                        onDenied((List) data);
                    }
                }).start();
            }
        });
        addressLayout = (RelativeLayout) getContentRoot().findViewById(R.id.layout_address);
        addressLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the server address editor, which changes the HTTP endpoints used by the
                // whole app.
                Intent intent = new Intent(activityContext, TestAddressActivity.class);
                startActivity(intent);
            }
        });

        // The scan-test and address rows appear only when AppConfig.debugMode is true.
        if (AppConfig.debugMode) {
            testLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            testLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }
    }

    // 解析扫码成功后的二维码内容, 根据内容中的指令跳转相应的页面
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(ScanResultEvent event) {
        // The scanned text is handed to WRouter as a route, so a code carrying a router URI opens
        // the page it names.
        WRouter.execute(this, event.result, new RouterSchemeWebListener());
    }

    @Override
    public void onClick(View v) {
        // A single listener serves all four rows and tells them apart by view identity.
        if (v == cacheLayout) {
            clearCache(activityContext);
        } else if (v == versionLayout) {
            // If no update has been reported, the tips view stays hidden and a tap on the version
            // row does nothing.
            if(versionTipsText.getVisibility() == View.VISIBLE){
                showUpdateDialog();
            }
        } else if (v == logoutButton) {
            // Only the confirming button carries a listener. Dismissing the dialog any other way
            // leaves the user logged in.
            DialogManager.get((Activity) activityContext, BtnTwoDialog.class).show(getString(R.string.kindly_remind), getString(R.string.confirm_logout), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            }, null, null, null);
        } else if (v == feedbackLayout) {
            // The feedback route is the app's router scheme followed by ://page/feedback.
            WRouter.execute(this, WRouter.getRouterScheme() + "://page/feedback", new RouterSchemeWebListener());
        }
    }

    /**
     * The logout result does not return from this call. It arrives later as a ResponseWrapper
     * event handled below.
     */
    public void logout() {
        if (presenter != null) {
            presenter.logout();
        }
    }

    public void clearCache(Context context) {
        // The Handler is created on the thread that calls clearCache, which is the UI thread when
        // it comes from onClick, so handleMessage can touch views. A message with what=1 means
        // success and any other value means failure.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // process incoming messages here
                if (msg.what == 1) {
                    cacheSizeText.setText("0KB");
                    ToastUtil.showOperateSuccess(context, getString(R.string.clear_cache_suc));
                } else {
                    ToastUtil.showNoticeToast(context, getString(R.string.clear_cache_fail));
                }
            }
        };
        // The deletion runs off the UI thread. Exceptions thrown inside deleteOldFiles are caught
        // there and never reach this catch, so only failures in the other steps report -1.
        Thread clearThread = new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    clearAllCaches();
                    msg.what = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                }

                handler.sendMessage(msg);
            }
        };
        clearThread.start();
    }

    /**
     * Adds up the sizes of the internal files dir, the cache dir and, when the API check passes,
     * the external cache dir. A total of zero or less becomes the literal 0KB. Any other total is
     * formatted by AppUtil.
     */
    public String getCacheSize() {
        File filesDir = this.getFilesDir();
        File cacheDir = this.getCacheDir();

        long size = 0;
        size += AppUtil.getDirSize(filesDir);
        size += AppUtil.getDirSize(cacheDir);
        if (AppUtil.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = this.getExternalCacheDir();
            size += AppUtil.getDirSize(externalCacheDir);
        }
        return size > 0 ? AppUtil.formatFileSize(size) : "0KB";
    }

    /**
     * Deletes the WebView databases together with their -shm and -wal journal files, then removes
     * files from the three directories that getCacheSize measures.
     */
    public void clearAllCaches() {
        // 清除webview缓存
        this.deleteDatabase("webview.db");
        this.deleteDatabase("webview.db-shm");
        this.deleteDatabase("webview.db-wal");
        this.deleteDatabase("webviewCache.db");
        this.deleteDatabase("webviewCache.db-shm");
        this.deleteDatabase("webviewCache.db-wal");

        // 清除文件缓存
        deleteOldFiles(this.getFilesDir(), System.currentTimeMillis());

        File cacheDir = this.getCacheDir();
        deleteOldFiles(cacheDir, System.currentTimeMillis());

        // 清除缓存文件
        if (AppUtil.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = this.getExternalCacheDir();
            deleteOldFiles(externalCacheDir, System.currentTimeMillis());
        }
    }

    /**
     * Works depth-first: it empties a subdirectory before it tries to delete that subdirectory,
     * because File.delete fails on a directory that is not empty. It returns how many entries it
     * deleted, counting directories too. For example, if a holds x.txt and sub/y.txt, the result
     * is 3: y.txt, then sub, then x.txt. An exception stops the walk and returns the count reached
     * so far.
     */
    private int deleteOldFiles(File folder, long now) {
        int sum = 0;
        try {
            if (folder != null && folder.isDirectory()) {
                File[] files = folder.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        sum += deleteOldFiles(file, now);
                    }
                    if (file.lastModified() < now) {
                        if (file.delete()) {
                            sum++;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sum;
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        // Hides any loading indicator before the presenter handles the network error.
        hideRequestLoading();
        if (presenter != null) {
            presenter.onNetworkError(event);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(StatusEvent event) {
        // This does the same for StatusEvent, which the presenter handles as a timeout.
        hideRequestLoading();
        if (presenter != null) {
            presenter.onTimeoutError(event);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(VersionEvent event) {
        // Only a successful response with the full chain present changes anything. update=true
        // stores the event and shows the hint. update=false hides the hint.
        if(event.version != null && event.version.succ && event.version.desData !=null && event.version.desData.versionInfo != null){

            if(event.version.desData.versionInfo.update){
                this.versionInfo = event;
                versionTipsText.setVisibility(View.VISIBLE);
            }else{
                versionTipsText.setVisibility(View.GONE);
            }

        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(ResponseWrapper wrapper) {
        // Exceptions from onLogoutResult are printed and swallowed, so a malformed wrapper does
        // not crash the screen.
        try {
            if (presenter != null) {
                this.presenter.onLogoutResult(wrapper);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 128: if the first permission is granted, the version check runs again. A
        // denial shows a dialog that opens this app's system details page through a package: URI.
        if (requestCode == 128) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                checkVersion();
            } else {
                DialogManager.get((Activity) activityContext, BtnTwoDialog.class)
                        .show(getString(R.string.kindly_remind), getString(R.string.request_storage_permission), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri packageUri = Uri.parse("package:" + activityContext.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                startActivity(intent);
                            }
                        }, getString(R.string.go_setting), null, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
