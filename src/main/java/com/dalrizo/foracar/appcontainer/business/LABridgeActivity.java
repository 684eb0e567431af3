/*
 * Hosts a web page in a bridge web view and connects it to native features. onCreate reads the
 * target from the intent or saved state through handlerExtra. init then builds the web view inside
 * the swipe-refresh layout, attaches LAWebViewClient and LAChromeClient, copies ApiRequest cookies
 * into the web view cookie store and loads the path from getLoadPath. Lifecycle calls, activity
 * results and EventBus events become page events or JavaScript callbacks through PluginBridge, and
 * are also passed to an optional OnNotifyPluginEventListener. The chrome client reads the progress
 * bar, refresh layout and title bar back through getters, so init must finish before pages report
 * progress.
 */
package com.dalrizo.foracar.appcontainer.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.zxing.client.android.OneScanEvent;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.dalrizo.foracar.appcommon.customView.VpSwipeRefreshLayout;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.PhotoHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.R;
import com.dalrizo.foracar.appcontainer.activitymanager.BaseStackActivity;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PhotoResultInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PickPhotoInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.ResultCodeInfo;
import com.dalrizo.foracar.appcontainer.event.PluginEvent;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;
import com.dalrizo.foracar.appcontainer.view.ContainerTitleView;
import com.dalrizo.foracar.appcontainer.view.LABridgeWebView;
import com.dalrizo.foracar.baseviewmodule.event.NoticeEvent;
import com.dalrizo.foracar.baseviewmodule.event.PlaceholderEvent;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.httpmodule.request.ApiRequest;
import com.dalrizo.router.WPageRouter;

import java.io.File;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 加载html的，
 * 封装H5通过bridge调用的拦截和跳转（跳原生）
 * 封装H5调原生的方法和类
 */
@WPageRouter(service = "page", page = "contaniner", transfer = "url=url")
public class LABridgeActivity extends BaseStackActivity implements ActivityCompat.OnRequestPermissionsResultCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String ACTION_EVENT_TOP_VIEW_VISIBILITY = "action_event_top_view_visibility";
    protected RelativeLayout viewContentWrapper;
    protected FrameLayout viewTopLevel;

    public static final String EXTRA_URL = "url";

    /**
     * When non-empty, getLoadPath replaces mWebFolder and mWebStartPage with the plugin's www
     * folder and index.html, so an appId wins over the other three fields.
     */
    protected String mAppId; // 本地应用 id
    protected String mWebFolder; // 设置默认加载路径
    protected String mWebUrl; // 设置默认加载页面链接
    protected String mWebStartPage; // 首次加载文件名

    protected LABridgeWebView mWebView;
    private Context mContext;
    /**
     * Returned as is by getPluginObjects, so callers share and change this same map.
     */
    private Map<String, LABasePlugin> mPluginObjects = new HashMap<>();

    private ContainerTitleView mBaseTitleBar; // 标题栏
    private PickPhotoInfo mPickPhotoInfo; // 拍照信息
    /**
     * Public so onActivityResult can answer and clear its pending file-chooser callbacks. It is
     * built with this activity, so it reaches the progress bar, refresh layout and title bar
     * through their getters.
     */
    public LAChromeClient mOpenFileWebChromeClient = new LAChromeClient(this); // h5 打开文件选择回调
    private OnNotifyPluginEventListener mOnNotifyPluginEventListener; // 生命周期回调监听
    private OnInterruptedCmdListener mOnInterruptedCmdListener;

    private ProgressBar progressBar; //加载进度条
    private ImageView img_shadow; //阴影
    protected boolean isBackListener = false; // 是否监听返回事件，默认不监听

    private VpSwipeRefreshLayout swipeRefreshLayout;

    private static final int MY_PERMISSIONS_REQUEST_CONTACT = 111;
    private static final int PERMISSIONS_CONTACT = 222;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 130; // 相机权限
    private PickPhotoInfo info;
    private String contactCommandId; // 获取联系人返回 h5 回调ID

    /**
     * Carries only an appId, which makes getLoadPath load the plugin's local www/index.html.
     */
    public static Intent getIntent(Context context, String appId) {
        Intent data = new Intent();
        data.setClass(context, LAConfig.CLASS_CONTAINER);
        data.putExtra("appId", appId);
        return data;
    }

    /**
     * Folder plus start page or a remote url. If both a folder and a url are given, getLoadPath
     * uses the folder.
     */
    public static Intent getIntent(Context context, String webFolder, String webStartPage, String url) {
        Intent data = new Intent();
        data.setClass(context, LAConfig.CLASS_CONTAINER);
        data.putExtra("webFolder", webFolder);
        data.putExtra("webStartPage", webStartPage);
        data.putExtra(EXTRA_URL, url);
        return data;
    }

    /**
     * 处理传递参数
     */
    protected boolean handlerExtra(Bundle savedInstanceState) {
        // Intent extras are read first. A non-null saved bundle then overwrites all four, even
        // with null, since onSaveInstanceState stores each of them.
        this.mWebFolder = getIntent().getStringExtra("webFolder");
        this.mWebStartPage = getIntent().getStringExtra("webStartPage");
        this.mWebUrl = getIntent().getStringExtra(EXTRA_URL);
        this.mAppId = getIntent().getStringExtra("appId");
        if (null != savedInstanceState) {
            this.mWebFolder = savedInstanceState.getString("webFolder");
            this.mWebStartPage = savedInstanceState.getString("webStartPage");
            this.mWebUrl = savedInstanceState.getString(EXTRA_URL);
            this.mAppId = savedInstanceState.getString("appId");
        }
        // Succeeds with an appId, a url, or a folder together with a start page. For example,
        // folder "/sdcard/app" with no start page and no url returns false.
        if (!TextUtils.isEmpty(mAppId) || !TextUtils.isEmpty(mWebUrl) || (!TextUtils.isEmpty(mWebFolder) && !TextUtils.isEmpty(mWebStartPage)))
            return true;
        else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = LABridgeActivity.this;
        setContentLayout(R.layout.activity_bridge_layout);
        hideTitleView();
        // Returns before init and EventBus registration, so no views, clients or subscriptions are
        // set up for this instance.
        if (!handlerExtra(savedInstanceState)) {
            LogUtil.e("error start web page .");
            finish();
            return;
        }
        init();
        // Only a fresh start pushes onto the activity stack. A recreated activity is not pushed
        // again; its id, taken from getLoadPath, is logged instead.
        if (null == savedInstanceState) {
            addActivityToStack(this);
        } else {
            LogUtil.d("activity is recycled - " + getActivityId());
        }
        // Registered after init so the event handlers find mWebView in place; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onCreate();
        }
    }

    /**
     * 初始化视图并加载页面
     */
    private void init() {
        LAConfig.init(null);
        mBaseTitleBar = (ContainerTitleView) findViewById(R.id.title_view);
        viewContentWrapper = (RelativeLayout) findViewById(R.id.viewCenterPart);
        viewTopLevel = (FrameLayout) findViewById(R.id.viewTopLevel);
        // Built in code rather than from the layout, and inserted at index 0 so it sits beneath
        // the refresh layout's existing children.
        mWebView = new LABridgeWebView(mContext);
        // The clients are attached before the view is added and before any load, so the first page
        // already runs through LAWebViewClient and LAChromeClient.
        this.onSetWebViewClient();
        swipeRefreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.addView(mWebView, 0);
        progressBar = (ProgressBar) findViewById(R.id.web_smoothprogressbar);
        // startPullToRefresh does nothing until a caller enables this layout again.
        swipeRefreshLayout.setEnabled(false); //默认值为 false
        swipeRefreshLayout.setColorSchemeResources(R.color.app_color_slight_gray,
                R.color.app_gray_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        img_shadow = (ImageView) findViewById(R.id.img_shadow);
        // Cookies are written before onInitAndLoad so the first request already carries them.
        sysnCookies();
        setViewStyle();
        // Runs last, so subclasses overriding onInitAndLoad can rely on every view and client
        // being set.
        this.onInitAndLoad();
    }

    /**
     * 同步cookies
     *
     * @param link     域名
     */
    public static void synCookies(Context activity, String link) {
        // Does nothing when ApiRequest holds no cookies. Each cookie is written as name, value and
        // domain under the given link; a cookie token=abc with domain d becomes "token=abc;
        // domain=d".
        if (ApiRequest.cookies == null || ApiRequest.cookies.size() <= 0)
            return;
        CookieSyncManager.createInstance(activity);//  同步cookies
        CookieManager cookieManager = CookieManager.getInstance();
        for (HttpCookie cookie : ApiRequest.cookies) {
            cookieManager.setCookie(link, cookie.getName() + "=" + cookie.getValue() + ";" + " domain=" + cookie.getDomain());
        }
        // Flushes the cookies set above so the web view sees them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 注意：添加topview前必须先移除
     */
    public void addTopView(View view) {
        removeTopView();
    }

    public void removeTopView() {
    }

    /**
     * 是否开启半关闭（cross back）模式
     */
    protected void enableCrossBack(boolean enableCrossBack) {
        mBaseTitleBar.enableCrossBack(enableCrossBack);
    }

    /**
     * Protected so subclasses can restyle. The left arrow goes to onClick, which steps back in web
     * history or leaves; the cross calls onBackPressed.
     */
    protected void setViewStyle() {
        setTitleBarView(mBaseTitleBar);
        mBaseTitleBar.setLeftImgVisibility(true);
        mBaseTitleBar.getLeftImg().setOnClickListener(this);
        mBaseTitleBar.setLeftCrossListener(new ContainerTitleView.OnMultiClickListener() {
            @Override
            public void doClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * 设置webview Client
     */
    protected void onSetWebViewClient() {
        mWebView.setWebViewClient(new LAWebViewClient(this));
        mWebView.setWebChromeClient(mOpenFileWebChromeClient);
    }

    /**
     * 初始化页面逻辑和触发加载页面
     */
    protected void onInitAndLoad() {
        // The header map is passed along with the path; an empty path from getLoadPath is handed
        // to loadUrl unchanged.
        mWebView.loadUrl(getLoadPath(), getContainerHeaderMap());
    }


    /**
     * 设置一个头信息的 map 添加到webview.loadUrl(url , map) 让页面带上
     */
    public Map<String, String> getContainerHeaderMap() {
        // A fresh, empty map on each call. Subclasses override it to add headers, which
        // refresh(false) also sends.
        return new HashMap<String, String>();
    }

    public LABridgeWebView getWebView() {
        return mWebView;
    }

    public ContainerTitleView getBaseTitleBar() {
        return mBaseTitleBar;
    }

    /**
     * 设置标题栏
     *
     * @param titleBar 标题栏
     */
    public void setTitleBarView(ContainerTitleView titleBar) {
        // A null bar is logged and ignored, keeping the current one.
        if (titleBar == null) {
            LogUtil.e("set title bar is null.");
            return;
        }
        mBaseTitleBar = titleBar;
    }

    public Map<String, LABasePlugin> getPluginObjects() {
        return mPluginObjects;
    }

    public void setBackListener(boolean backListener) {
        this.isBackListener = backListener;
    }


    /**
     * 获取URL
     */
    public String getLoadPath() {
        // 本地应用从插件目录下的 www/index.html 加载
        if (!TextUtils.isEmpty((mAppId))) {
            // Has a side effect: each call with an appId rewrites mWebFolder and mWebStartPage,
            // which getActivityId and onSaveInstanceState then read.
            mWebFolder = PluginBridge.getPluginPath(getApplicationContext(), mAppId) + File.separator + "www";
            mWebStartPage = "index.html";
        }
        String url = "";
        if (!TextUtils.isEmpty(mWebFolder)) {
            // Appends a trailing slash if missing, so "/data/app" becomes "/data/app/".
            if (mWebFolder.lastIndexOf("/") != (mWebFolder.length() - 1)) {
                mWebFolder += "/";
            }
            if (mWebFolder.startsWith("file://")) {
                url += mWebFolder + mWebStartPage;
            } else {
                url = "file://" + mWebFolder + mWebStartPage;
            }
        } else if (!TextUtils.isEmpty(mWebUrl)) {
            url = mWebUrl;
        } else {
            // Returns the empty string when there is nothing to load.
            LogUtil.e("error -- WebUrl is empty.");
            return url;
        }
        return url;
    }

    public String getWebFolder() {
        return mWebFolder;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void startPullToRefresh() {
        // Refreshes only once pull-to-refresh has been enabled, because init turns it off.
        if (swipeRefreshLayout.isEnabled()) {
            onRefresh();
        }
    }

    //封装webview刷新
    public void refresh(boolean forceRefreshFromNetwork) {
        //true 网络加载
        if (forceRefreshFromNetwork) {
            // true shows the refresh spinner and reloads through onRefresh. false reloads the
            // current url with the container headers and shows no spinner.
            onRefresh();
        } else {
            getWebView().loadUrl(getWebView().getUrl(), getContainerHeaderMap());
        }
    }

    /**
     * Must be set before the camera or picker is launched. onActivityResult reads its callbackId
     * and photo params and ignores results while it is null.
     */
    public void setPhotoInfo(PickPhotoInfo pickPhotoInfo) {
        this.mPickPhotoInfo = pickPhotoInfo;
    }


    /**
     * 是否需要输出进度条
     * 默认会输出，可以重写
     */
    protected boolean isShowLoadProgress() {
        return true;
    }

    /**
     * 设置页面生命周期事件监听
     */
    public void setOnNotifyPluginEventListener(OnNotifyPluginEventListener listener) {
        this.mOnNotifyPluginEventListener = listener;
    }

    public ImageView getImgShadow() {
        return img_shadow;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 设置命令拦截监听
     */
    public void setOnInterruptedCmdListener(OnInterruptedCmdListener onInterruptedCmdListener) {
        this.mOnInterruptedCmdListener = onInterruptedCmdListener;
    }

    public OnInterruptedCmdListener getOnInterruptedCmdListener() {
        return mOnInterruptedCmdListener;
    }

    @Override
    public String getActivityId() {
        // The stack id is the computed load path, so it follows appId, folder and url. With an
        // appId, reading it also rewrites the folder fields.
        return getLoadPath();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // All four inputs are saved so handlerExtra can rebuild the target after the activity is
        // recreated.
        outState.putString("webFolder", mWebFolder);
        outState.putString("webStartPage", mWebStartPage);
        outState.putString(EXTRA_URL, mWebUrl);
        outState.putString("appId", mAppId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // On restore the inputs are read again. An empty set removes this activity from the stack
        // rather than finishing it.
        if (!handlerExtra(savedInstanceState)) {
            LogUtil.e("error start web page .");
            removeActivityFromStack();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.d("onActivityResult requestCode -- " + requestCode);
            if (PhotoHelper.REQUEST_CODE_TAKE_PHOTO == requestCode && mPickPhotoInfo != null) {
                // Broadcasts a media scan for the captured file, then returns it to the page as
                // one Base64 image. The image is scaled by the stored photo params and sent under
                // the stored callbackId.
                Intent bindIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // 通知系统，扫描文件
                bindIntent.setData(Uri.fromFile(new File(mPickPhotoInfo.takePhotoPath)));
                sendBroadcast(bindIntent);

                PhotoResultInfo resultInfo = new PhotoResultInfo(ResultCodeInfo.STATE_SUCCESS);
                resultInfo.images.add(PluginBridge.scalePhotoToBase64(mPickPhotoInfo.takePhotoPath, mPickPhotoInfo.photoParamsInfo));
                String jsCallback = PluginBridge.buildResultJson(mPickPhotoInfo.callbackId,
                        ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, resultInfo, "拍照图片succ");
                PluginBridge.callJs(getWebView(), jsCallback);
                LogUtil.i(jsCallback);
            }

            // Any result other than a picker result with stored info and data stops here. A camera
            // result also stops here after its callback above.
            if (!(resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && mPickPhotoInfo != null && data != null))
                return;
            ArrayList<String> resultPahtList =
                    data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            PhotoResultInfo resultInfo = new PhotoResultInfo(ResultCodeInfo.STATE_SUCCESS);
            // An empty selection returns without calling back the page.
            if (resultPahtList == null || resultPahtList.isEmpty())
                return;
            // Each selected path becomes one Base64 entry, in the order given.
            for (int i = 0; i < resultPahtList.size(); i++) {
                resultInfo.images.add(PluginBridge.scalePhotoToBase64(resultPahtList.get(i), mPickPhotoInfo.photoParamsInfo));
            }
            String jsCallback = PluginBridge.buildResultJson(mPickPhotoInfo.callbackId,
                    ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, resultInfo, "相册选择图片succ");
            PluginBridge.callJs(getWebView(), jsCallback);
            LogUtil.i(jsCallback);

        } else {
            // A result that is not OK for the picker hides the loading indicator.
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                // 多图选择 - 取消
                hideRequestLoading();
            }
            // 文件选择 - 取消
            if (resultCode == Activity.RESULT_CANCELED) {
                // Both the multi-file and single-file chooser callbacks receive null and are
                // cleared. This tells the page the choice was cancelled and lets a later chooser
                // request start.
                if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                    mOpenFileWebChromeClient.mFilePathCallbacks = null;

                }
                if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                    mOpenFileWebChromeClient.mFilePathCallback = null;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSelectImageResult();
        // 通知H5onResume
        PluginBridge.triggerEvent(getWebView(), "onpageshow", null);
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onResume();
        }
        // Cookies are copied again on each resume so changes made while away reach the page.
        sysnCookies();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 通知H5onStop
        PluginBridge.triggerEvent(getWebView(), "onpagehide", null);
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The page gets onunload before the listener runs and before the web view is torn down.
        PluginBridge.triggerEvent(getWebView(), "onunload", null);
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onDestory();
        }
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            // 销毁前先从父布局移除
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            // Loads a blank page and removes child views before destroy, so the old page stops
            // running.
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the web history; only when there is none does the activity handle
            // the key.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onEventMainThread(OneScanEvent oneScanEvent) {
        // A non-null scan result is serialised with Gson and sent to the page as the ScanEvent
        // event.
        if (null != oneScanEvent.result) {
            PluginBridge.triggerEvent(getWebView(), "ScanEvent", GsonUtil.GsonString(oneScanEvent.result));
        }
    }


    @Subscribe
    public void onEventMainThread(BizTypeEvent typeEvent) {
    }

    @Subscribe
    public void onEventMainThread(PlaceholderEvent placeholder) {
        // PlaceholderEvent hides the loading indicator; NoticeEvent below shows it.
        hideRequestLoading();
    }

    @Subscribe
    public void onEventMainThread(com.dalrizo.foracar.baseviewmodule.event.NoticeEvent noticeEvent) {
        showRequestLoading();
    }

    @Subscribe
    public void onEventMainThread(StatusEvent statusEvent) {

    }

    @Subscribe
    public void onEventMainThread(PluginEvent pluginEvent) {
        PluginBridge.triggerEvent(getWebView(), "LoginEvent", null); // 通知H5登录
    }

    /**
     * 将网络响应事件转发给监听
     */
    @Subscribe
    public void onEventMainThread(ResponseWrapper responseWrapper) {
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onEventMainThread(responseWrapper);
        }
    }

    /**
     * 同步cookies
     */
    protected void sysnCookies() {
        List<String> hosts = new ArrayList<>();
        // Without a host list, only AppInfo.apiHost gets the cookies; otherwise each listed host
        // does.
        if (AppInfo.getInstance().getHostList() == null || AppInfo.getInstance().getHostList().size() <= 0) {
            synCookies(LABridgeActivity.this, AppInfo.apiHost);
        } else {
            hosts.addAll(AppInfo.getInstance().getHostList());
            for (int i = 0; i < hosts.size(); i++) {
                synCookies(LABridgeActivity.this, hosts.get(i));
            }
        }

        try {
            if (!StringUtil.isEmpty(mWebUrl) && mWebUrl.split("//") != null &&
                    mWebUrl.split("//").length > 1) {
                synCookies(LABridgeActivity.this, mWebUrl.split("//")[1].split("/")[0]);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    public void showLoadingView(String loadingTitle) {
        showRequestLoading();
    }

    public void hideLoadingView() {
        hideRequestLoading();
    }


    public void setcontactCommandId(String contactCommandId) {
        this.contactCommandId = contactCommandId;
    }

    @Override
    public void onRefresh() {
        // Shows the spinner, then reloads; LAChromeClient stops the spinner when progress reaches
        // 100.
        if (getWebView() != null) {
            swipeRefreshLayout.setRefreshing(true);
            getWebView().reload();
        }
    }

    private void checkSelectImageResult() {

    }

    @Override
    public void onClick(View v) {
        // Title-bar back arrow: go back in web history, or remove the activity from the stack when
        // there is none.
        if (v.getId() == R.id.img_left) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                removeActivityFromStack();
            }
        } else if (v.getId() == R.id.icon_cross_back) {

        }
    }

    /**
     * 是否是本地应用容器 app 页面
     */
    public boolean isLocalWebAppPage() {
        // true whenever an appId is set, even if a url was also given.
        return !StringUtil.isEmpty(mAppId);
    }

    /**
     * Base class with empty hooks, so a listener overrides only the callbacks it needs. The
     * activity calls onCreate, onResume, onPause, onStop and onDestory from its matching lifecycle
     * methods and forwards each ResponseWrapper it receives.
     */
    public static class OnNotifyPluginEventListener {

        /**
         * 安卓back 返回键被按下
         */
        public void onBack() {

        }

        /**
         * LaBridge
         * 页面创建
         */
        public void onCreate() {

        }

        /**
         * LaBridge
         * 页面销毁
         */
        public void onDestory() {

        }

        /**
         * LaBridge页面pause
         */
        public void onPause() {

        }

        /**
         * LaBridge页面resume
         */
        public void onResume() {

        }

        /**
         * LaBridge页面stop
         */
        public void onStop() {

        }

        /**
         * Gets the responses forwarded by the activity. The annotation matters only if the
         * listener object itself is registered with EventBus.
         */
        @Subscribe
        public void onEventMainThread(ResponseWrapper responseWrapper) {

        }
    }
}
