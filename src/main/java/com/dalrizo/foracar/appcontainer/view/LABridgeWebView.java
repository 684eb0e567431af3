/*
 * Configures a web view at construction for mobile pages: wide-viewport layout, JavaScript, DOM
 * storage and caching in an app-private directory, and optional user-agent tagging. Both
 * constructors go through init and initWebView. initWebView also installs a long-press handler
 * that offers to save images and a download listener that hands download URLs to another app.
 * Subclasses can turn off the initial focus request through shouldRequestFocusOnInit.
 */
package com.dalrizo.foracar.appcontainer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.dalrizo.foracar.appcommon.config.APPTypeEnum;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.customView.X5WebView;
import com.dalrizo.foracar.appcommon.customView.dialog.ActionSheetDialog;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcommon.utils.YYDeviceHelper;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;

public class LABridgeWebView extends X5WebView {


    public LABridgeWebView(Context context) {
        super(context);
        this.init(context);
    }



    public LABridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }



    private void init(Context context){
        this.initWebView();
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        // Zero leaves the initial zoom to the engine, which, with the wide viewport and overview
        // mode set below, fits the page width to the view.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        // This runs from the constructor, so an override of shouldRequestFocusOnInit executes
        // before the subclass's own fields are initialized.
        if (shouldRequestFocusOnInit()) {
            requestFocusFromTouch();
        }

        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        // Pins text at 100 percent so the system font-size setting does not rescale page text.
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // The same app-private directory backs the database, geolocation and application caches.
        String dir = this.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(dir);

        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);

        //开启DomStorage缓存
        settings.setDomStorageEnabled(true);

        // 15 * 1024 * 1024 is 15,728,640 bytes.
        settings.setAppCacheMaxSize(15 * 1024 * 1024);// 15MB
        settings.setAppCachePath(this.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
        settings.setAppCacheEnabled(true);

        // Only when the app type matches ECEG, ignoring case, does the user agent drop a browser
        // token and gain the app version, the plugin version and a fixed client tag. These are
        // appended with no separating space after the original string.
        if(APPTypeEnum.ECEG.name().equalsIgnoreCase(AppConfig.getInstance().appType)){
            String useragent = settings.getUserAgentString().replaceAll("QQBrowser","");
            String newUserAgent = useragent
                    + "EcarEbuy;" + YYDeviceHelper.getVersionName(getContext())
                    + " WinClient/" + PluginBridge.getPluginVersion(getContext())
                    + " EcarEbuy/1.0.4";
            settings.setUserAgentString(newUserAgent);
        }

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                if (null == result)
                    return false;
                // Only image hits with a non-empty URL get the action sheet; links and text fall
                // through untouched.
                int type = result.getType();
                if (type == HitTestResult.IMAGE_TYPE) {
                    final String imgUrl = result.getExtra();
                    if(!StringUtil.isEmpty(imgUrl)) {
                        new ActionSheetDialog(ContextUtil.getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("保存图片到相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The file name is the current time in milliseconds plus .jpg, so
                                // saves made at different milliseconds get distinct names.
                                GlideUtil.savePicture(System.currentTimeMillis()+".jpg",imgUrl);

                            }
                        }).show();
                    }
                }
                // Returning false leaves the long press unconsumed, so the engine's default
                // handling still runs after the sheet opens.
                return false;
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The view does not download anything itself; the URL goes to whatever app handles
                // ACTION_VIEW, and NEW_TASK is set because the view's context need not be an
                // Activity.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LABridgeWebView.this.getContext().startActivity(intent);
                } catch (Throwable e) {
                    if (AppConfig.debugMode) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Should request focus on init.
     *
     * @return the boolean
     */
    protected boolean shouldRequestFocusOnInit() {
        // Override and return false to keep the view from taking focus when it is created.
        return true;
    }




}
