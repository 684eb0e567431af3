/*
 * Hosts a bridge WebView inside a fragment, loads either a local web-app folder or a remote URL
 * into it, and copies the HTTP client's cookies into the WebView cookie store before pages run.
 * onCreateView sets mContext, then init builds the WebView, puts it inside the swipe-refresh
 * layout, installs clients, syncs cookies, styles it and loads getLoadPath(). The fragment's
 * lifecycle is relayed to the page as "onpageshow", "onpagehide" and "onunload" events, and to an
 * optional OnNotifyPluginEventListener. mAppId, mWebFolder, mWebStartPage and mWebUrl together
 * decide what gets loaded, and EventBus registration is paired between onCreateView and
 * onDestroyView.
 */
package com.dalrizo.foracar.appcontainer.business;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.dalrizo.foracar.appcommon.customView.VpSwipeRefreshLayout;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.R;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PickPhotoInfo;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;
import com.dalrizo.foracar.appcontainer.view.ContainerTitleView;
import com.dalrizo.foracar.appcontainer.view.LABridgeWebView;
import com.dalrizo.foracar.baseviewmodule.event.PlaceholderEvent;
import com.dalrizo.foracar.baseviewmodule.event.NoticeEvent;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseFragment;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.httpmodule.request.ApiRequest;

import java.io.File;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Web容器 */
public class LABrideFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String ACTION_EVENT_TOP_VIEW_VISIBILITY = "action_event_top_view_visibility";

    /**
     * No-op base listener; override only the hooks needed. The fragment calls onCreate, onResume,
     * onPause, onStop and onDestory from its matching lifecycle methods, and only when a listener
     * has been set.
     */
    public static class OnNotifyPluginEventListener {
        public void onCreate() {};
        public void onResume() {}
        public void onPause() {}
        public void onDestory() {}
        public void onBack() {}
        public void onStop() {}

        /**
         * Receives the ResponseWrapper that the fragment's own subscriber forwards; the annotation
         * only takes effect if the listener object is itself registered with EventBus.
         */
        @Subscribe
        public void onEventMainThread(ResponseWrapper wrapper) {
        }
    }

    /**
     * Same key that the four-argument getIntent uses for the remote URL.
     */
    public static final String EXTRA_URL = "url";

    private static final int MY_PERMISSIONS_REQUEST_CONTACT = 111;
    private static final int PERMISSIONS_CONTACT = 222;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 130;
    private PickPhotoInfo mPickPhotoInfo;
    protected LABridgeWebView mWebView;
    /**
     * Created with the fragment and installed on the WebView by onSetWebViewClient.
     */
    public LAChromeClient mOpenFileWebChromeClient = new LAChromeClient(this);// 选择图片时，所要用的web client
    /**
     * Returned as-is by getPluginObjects, so callers read and change this same map.
     */
    private Map<String, LABasePlugin> mPluginObjects = new HashMap<String, LABasePlugin>();
    private ContainerTitleView mBaseTitleBar;
    private PickPhotoInfo info;
    /**
     * The four fields below are inputs to getLoadPath, which gives mAppId priority, then
     * mWebFolder, then mWebUrl.
     */
    protected String mWebFolder;
    protected String mWebStartPage;
    protected String mWebUrl;
    protected String mAppId;

    private Context mContext;
    protected RelativeLayout viewContentWrapper;
    protected FrameLayout viewTopLevel;
    private ImageView img_shadow;
    private ProgressBar progressBar;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private OnInterruptedCmdListener mOnInterruptedCmdListener;
    private OnNotifyPluginEventListener mOnNotifyPluginEventListener;
    protected boolean isBackListener = false;


    /**
     * Builds an Intent for the container class that carries only an appId, so the page comes from
     * the plugin's local "www" folder.
     */
    public static Intent getIntent(Context context, String appId) {
        Intent intent = new Intent();
        intent.setClass(context, LAConfig.CLASS_CONTAINER);
        intent.putExtra("appId", appId);
        return intent;
    }

    /**
     * The extra keys "webFolder", "webStartPage" and "url" must match whatever reads this Intent
     * in the container.
     */
    public static Intent getIntent(Context context, String webFolder, String webStartPage, String webUrl) {
        Intent intent = new Intent();
        intent.setClass(context, LAConfig.CLASS_CONTAINER);
        intent.putExtra("webFolder", webFolder);
        intent.putExtra("webStartPage", webStartPage);
        intent.putExtra("url", webUrl);
        return intent;
    }

    /**
     * 获取Uri对应的文件绝对路径
     */
    public static String getRealFilePath(Context context, Uri contentUri) {
        if (null == contentUri) return null;
        String filePath = null;
        String scheme = contentUri.getScheme();
        if (scheme == null)
            filePath = contentUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, which leaves filePath
                    // null.
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                // Closed on every non-null path, including when the cursor is empty.
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Order matters: mContext must already be set, and the WebView must exist before clients,
     * style, cookies and the first load are applied to it.
     */
    private void init(View view) {


        LAConfig.init(null);
        mBaseTitleBar = (ContainerTitleView) view.findViewById(R.id.title_view);
        viewContentWrapper = (RelativeLayout) view.findViewById(R.id.viewCenterPart);
        viewTopLevel = (FrameLayout) view.findViewById(R.id.viewTopLevel);

        mWebView = new LABridgeWebView(mContext);
        onSetWebViewClient();

        swipeRefreshLayout = (VpSwipeRefreshLayout) view.findViewById(R.id
                .swipeRefreshLayout);
        // Index 0 makes the WebView the swipe layout's first child.
        swipeRefreshLayout.addView(mWebView, 0);
        progressBar = (ProgressBar) view.findViewById(R.id.web_smoothprogressbar);

        // 默认不能下拉刷新
        swipeRefreshLayout.setEnabled(false);
        // 设置下拉刷新的进度条颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.app_color_slight_gray, R.color
                        .app_gray_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        img_shadow = (ImageView) view.findViewById(R.id.img_shadow);
        // Cookies are synced before onInitAndLoad so the first request already carries them.
        sysnCookies();
        setViewStyle();
        onInitAndLoad();
    }

    /**
     * Writes every cookie from ApiRequest.cookies for the given url as "name=value; domain=d",
     * regardless of domain, then flushes. It does nothing when the list is null or empty.
     * createInstance must run before getInstance for the sync manager.
     */
    public static void synCookies(Context context, String url) {
        if (ApiRequest.cookies != null && ApiRequest.cookies.size() > 0) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            for (HttpCookie cookie : ApiRequest.cookies) {
                cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain());
            }
            CookieSyncManager.getInstance().sync();
        }

    }

    public void addTopView(View topView) {
        removeTopView();

    }

    public void removeTopView() {
    }

    protected void enableCrossBack(boolean enable) {
        mBaseTitleBar.enableCrossBack(enable);
    }

    /**
     * 返回当前加载路径作为activity唯一ID
     */
    public String getActivityId() {
        return getLoadPath();
    }

    /**
     * 获取标题栏控件
     */
    public ContainerTitleView getBaseTitleBar() {
        return mBaseTitleBar;
    }

    /**
     * 容器添加header处理
     */
    public Map<String, String> getContainerHeaderMap() {
        // Returns a fresh empty map on each call; subclasses override it to add headers to every
        // load the fragment issues.
        return new HashMap<String, String>();
    }

    public ImageView getImgShadow() {
        return img_shadow;
    }

    public String getLoadPath() {
        String loadPath = "";
        // 非空:加载本地web项目
        if (!TextUtils.isEmpty(mAppId)) {
            // 获取plugin的基本路径
            mWebFolder = PluginBridge.getPluginPath(mContext.getApplicationContext(), mAppId) + File.separator + "www";
            mWebStartPage = "index.html";
        }
        if (!TextUtils.isEmpty(mWebFolder)) {
            // Appends a trailing slash so that folder and page concatenate correctly.
            if (mWebFolder.lastIndexOf("/") != mWebFolder.length() - 1) {
                mWebFolder = mWebFolder + "/";
            }
            loadPath = (mWebFolder.startsWith("file://") ? "" : "file://") + mWebFolder + mWebStartPage;
        } else if (!TextUtils.isEmpty(mWebUrl)) {
            loadPath = mWebUrl;
        } else {
            loadPath = "";
            LogUtil.e("error -- WebUrl is empty.");
        }
        return loadPath;
    }

    public OnInterruptedCmdListener getOnInterruptedCmdListener() {
        return mOnInterruptedCmdListener;
    }

    public Map<String, LABasePlugin> getPluginObjects() {
        return mPluginObjects;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public String getWebFolder() {
        return mWebFolder;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public LABridgeWebView getWebView() {
        return mWebView;
    }

    public void hideLoadingView() {
        hideRequestLoading();
    }

    /**
     * True only when an appId was given, meaning the page comes from a local plugin folder.
     */
    public boolean isLocalWebAppPage() {
        return !StringUtil.isEmpty(mAppId);
    }

    /**
     * 容器是否要显示加载等待菊花 子类可重写
     */
    protected boolean isShowLoadProgress() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before init, which uses it for the WebView, cookies and plugin
        // path.
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        View root = inflater.inflate(R.layout.activity_bridge_layout, null);
        setContentLayout(root);
        hideTitleView();
        init(root);
        EventBus.getDefault().register(this);
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onCreate();
        }
        // Returns BaseFragment's holder view, into which setContentLayout placed the inflated
        // root.
        return getHolderView();
    }

    @Override
    public void onDestroyView() {
        // Fired first so the page can still handle unload before the WebView is torn down.
        PluginBridge.triggerEvent(getWebView(), "onunload", null);
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onDestory();
        }
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            // The WebView is detached from its parent before destroy, and about:blank is loaded
            // first to stop the current page.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.loadUrl("about:blank");
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(PlaceholderEvent event) {
        hideRequestLoading();
    }

    @Subscribe
    public void onEventMainThread(NoticeEvent event) {
        showRequestLoading();
    }

    @Subscribe
    public void onEventMainThread(ResponseWrapper event) {
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onEventMainThread(event);
        }
        LogUtil.d("LABridgeActivity onEvent ... ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            sysnCookies();
            PluginBridge.triggerEvent(getWebView(), "onpageshow", null);
        }
    }

    /**
     * 初始化页面，并加载url
     */
    protected void onInitAndLoad() {
        // Subclasses may override to change what is loaded first; headers come from
        // getContainerHeaderMap.
        mWebView.loadUrl(getLoadPath(), getContainerHeaderMap());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onPause();
        }
    }

    @Override
    public void onRefresh() {
        if (getWebView() != null) {
            swipeRefreshLayout.setRefreshing(true);
            LogUtil.e("getWebView().getUrl()---" + getWebView().getUrl());
            getWebView().reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSelectImageResult();
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onResume();
        }
        if (!StringUtil.isEmpty(mWebUrl)) {
            // A page whose URL contains "order/index.html" is reloaded on every resume.
            if (mWebUrl.contains("order/index.html")) {
                mWebView.reload();
            }
        }
        // 页面对用户可见时
        if (!isHidden()) {
            sysnCookies();
            PluginBridge.triggerEvent(getWebView(), "onpageshow", null);
        }
    }

    /**
     * 设置WebViewClient和WebChromeClient，子类可重写
     */
    protected void onSetWebViewClient() {
        mWebView.setWebViewClient(new LAWebViewClient(this));
        mWebView.setWebChromeClient(mOpenFileWebChromeClient);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop is reported to the page as "onpagehide".
        PluginBridge.triggerEvent(getWebView(), "onpagehide", null);
        if (mOnNotifyPluginEventListener != null) {
            mOnNotifyPluginEventListener.onStop();
        }
    }

    /**
     * true reloads through onRefresh with the spinner; false reloads the current URL through
     * loadUrl so the container headers are sent again.
     */
    public void refresh(boolean forceRefreshFromNetwork) {
        if (forceRefreshFromNetwork) {
            onRefresh();
        } else {
            getWebView().loadUrl(getWebView().getUrl(), getContainerHeaderMap());
        }
    }

    public void setBackListener(boolean isBackListener) {
        this.isBackListener = isBackListener;
    }

    /**
     * Stores the URL and loads at once if the WebView exists; otherwise onInitAndLoad picks it up
     * later. getLoadPath still prefers an appId or folder over this URL.
     */
    @Override
    public void setExtraUrl(String extraUrl) {
        super.setExtraUrl(extraUrl);
        this.mWebUrl = extraUrl;
        if (mWebView != null) {
            mWebView.loadUrl(getLoadPath(), getContainerHeaderMap());
        }
    }

    public void setOnInterruptedCmdListener(OnInterruptedCmdListener mOnInterruptedCmdListener) {
        this.mOnInterruptedCmdListener = mOnInterruptedCmdListener;
    }

    public void setOnNotifyPluginEventListener(OnNotifyPluginEventListener onNotifyPluginEventListener) {
        this.mOnNotifyPluginEventListener = onNotifyPluginEventListener;
    }

    public void setPhotoInfo(PickPhotoInfo info) {
        mPickPhotoInfo = info;
    }

    /**
     * A null title bar is logged and ignored, keeping the current one.
     */
    public void setTitleBarView(ContainerTitleView titleBarView) {
        if (titleBarView == null) {
            LogUtil.e("set title bar is null.");
            return;
        }
        mBaseTitleBar = titleBarView;
    }

    protected void setViewStyle() {
        // Passes the existing bar back through the setter, so the null check runs on it.
        setTitleBarView(mBaseTitleBar);
        mBaseTitleBar.setLeftImgVisibility(false);
        // 左上角图片返回键
        mBaseTitleBar.getLeftImg().setOnClickListener(this);
        if (mWebView != null) {
            mWebView.setVerticalScrollBarEnabled(false);
        }
        mWebView.setLongClickable(false);

        // Consuming the long press keeps the system's long-press behaviour from appearing on the
        // page.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;// 返回true,系统不对长按事件做出处理，因而长按就不会出现
            }
        });
    }

    public void showLoadingView(String msg) {
        showRequestLoading();
    }

    /**
     * 通过编程的方式，触发下拉刷新操作
     */
    public void startPullToRefresh() {
        // 开启了下拉刷新的情况下
        if (swipeRefreshLayout.isEnabled()) {
            onRefresh();
        }
    }

    protected void sysnCookies() {
        List<String> hostList = new ArrayList<String>();
        if (AppInfo.getInstance().getHostList() != null && AppInfo.getInstance().getHostList().size() > 0) {
            hostList.addAll(AppInfo.getInstance().getHostList());
            for (int i = 0; i < hostList.size(); i++) {
                synCookies(mContext, hostList.get(i));
            }

        } else {
            synCookies(mContext, AppInfo.apiHost);
        }
        // 同步当前url所在域名的cookie
        try {
            if (!StringUtil.isEmpty(mWebUrl) && mWebUrl.split("//")!=null&&mWebUrl.split("//").length>1) {
                synMatchingCookies(mWebUrl.split("//")[1].split("/")[0]);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    private void checkSelectImageResult() {
    }

    /**
     * 只同步域名与该host匹配的cookie
     */
    private void synMatchingCookies(String host) {
        if (ApiRequest.cookies == null || ApiRequest.cookies.size() == 0 || StringUtil.isEmpty(host)) {
            return;
        }
        // The port is stripped for domain matching, so "h.test:8080" is compared as "h.test", but
        // cookies are still set against the full host.
        String hostName = host.split(":")[0];
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        for (HttpCookie cookie : ApiRequest.cookies) {
            String domain = cookie.getDomain();
            // Cookies with no domain are skipped; the others must pass HttpCookie.domainMatches
            // against the port-free name.
            if (domain != null && HttpCookie.domainMatches(domain, hostName)) {
                cookieManager.setCookie(host, cookie.getName() + "=" + cookie.getValue() + "; domain=" + domain);
            }
        }
        CookieSyncManager.getInstance().sync();
    }

}
