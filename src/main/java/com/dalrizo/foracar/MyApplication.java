/*
 * Sets up the app process and then reacts to EventBus events that drive device activation, version
 * checks, system constants, splash caching and push registration. onCreate registers the instance
 * on the default EventBus and then runs the init steps in order. It computes the debug flag before
 * networking and JPush read it, and it builds the splash file paths before any config event needs
 * them. The event handlers start the ApiService calls through three shared Runnable fields, either
 * at once on a new Thread or delayed through a Handler. Throttle timestamps and flags are kept in
 * SharedPreferencesHelper.
 */
package com.dalrizo.foracar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mob.MobSDK;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.bugly.beta.Beta;
import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnOneDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.FileUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.activitymanager.ContainerApplication;
import com.dalrizo.foracar.baseviewmodule.event.AppConfigEvent;
import com.dalrizo.foracar.baseviewmodule.event.DeviceIdEvent;
import com.dalrizo.foracar.baseviewmodule.event.VersionEvent;
import com.dalrizo.foracar.baseviewmodule.manager.ApiService;
import com.dalrizo.foracar.baseviewmodule.model.SplashInfo;
import com.dalrizo.foracar.baseviewmodule.download.AppUpdater;
import com.dalrizo.foracar.httpmodule.client.HttpClientProvider;
import com.dalrizo.foracar.httpmodule.client.RetrofitClient;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.pushmodule.RegisterPushIdService;
import com.dalrizo.foracar.pushmodule.RegistrationIdEvent;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.share.ShareModule;
import com.dalrizo.foracar.weexmodule.adapter.HttpAdapter;
import com.dalrizo.foracar.weexmodule.adapter.GlideImageAdapter;
import com.dalrizo.foracar.weexmodule.extend.module.AppRequestParamModule;
import com.dalrizo.foracar.weexmodule.extend.module.AppServiceModule;
import com.dalrizo.foracar.weexmodule.extend.module.AppUtilModule;
import com.dalrizo.foracar.weexmodule.extend.module.CacheModule;
import com.dalrizo.foracar.weexmodule.extend.module.ControlModule;
import com.dalrizo.foracar.weexmodule.extend.module.CookieModule;
import com.dalrizo.foracar.weexmodule.extend.module.DeviceInfoModule;
import com.dalrizo.foracar.weexmodule.extend.module.DialogModule;
import com.dalrizo.foracar.weexmodule.extend.module.GetUserInfoModule;
import com.dalrizo.foracar.weexmodule.extend.module.LocationModule;
import com.dalrizo.foracar.weexmodule.extend.module.MediaPickerModule;
import com.dalrizo.foracar.weexmodule.extend.module.NotificationModule;
import com.dalrizo.foracar.weexmodule.extend.module.ScanModule;
import com.dalrizo.foracar.weexmodule.extend.module.ToolsModule;
import com.dalrizo.router.Module;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers this class as the router module "main", the same name passed first to WRouter.init in
 * onCreate.
 */
@Module(value = "main")
public class MyApplication extends ContainerApplication{

    public static final String CLASS_NAME = "com.dalrizo.foracar.MyApplication";

    /**
     * Cache paths for the downloaded splash screen; null until initSplashPaths runs in onCreate,
     * and the AppConfigEvent handler relies on them being set.
     */
    private String splashImagePath;
    private String splashGifPath;
    /**
     * Stays 0 until a config event brings a positive splashTime, so 0 is what gets persisted if
     * none ever has.
     */
    private int splashCountDown;

    /**
     * Called after a device id is stored and on every RegistrationIdEvent; startService on an
     * already running service only delivers another start command.
     */
    private void startPushService(){
        Intent intent = new Intent(this,RegisterPushIdService.class);
        startService(intent);
    }

    /**
     * Weex scripts reach native code through the names registered here, so renaming a string
     * breaks every script that calls it.
     */
    private void initWeex(){
        InitConfig.Builder builder = new InitConfig.Builder()
                .setImgAdapter(new GlideImageAdapter())
                .setHttpAdapter(new HttpAdapter());
        WXSDKEngine.initialize(this, builder.build());
        // All registrations share one try, so a WXException from any module skips the ones listed
        // after it.
        try {
            WXSDKEngine.registerModule("controlModule", ControlModule.class);
            WXSDKEngine.registerModule("getUserInfoModule",GetUserInfoModule.class);
            WXSDKEngine.registerModule("deviceInfoModule", DeviceInfoModule.class);
            WXSDKEngine.registerModule("appRequestParamModule", AppRequestParamModule.class);
            WXSDKEngine.registerModule("cookieModule", CookieModule.class);
            WXSDKEngine.registerModule("notificationModule", NotificationModule.class);
            WXSDKEngine.registerModule("mediaPickerModule", MediaPickerModule.class);
            WXSDKEngine.registerModule("scanModule", ScanModule.class);
            WXSDKEngine.registerModule("appServiceModule", AppServiceModule.class);
            WXSDKEngine.registerModule("appUtilModule",AppUtilModule.class);
            WXSDKEngine.registerModule("cacheModule", CacheModule.class);
            WXSDKEngine.registerModule("toolsModule",ToolsModule.class);
            WXSDKEngine.registerModule("locationModule", LocationModule.class);
            WXSDKEngine.registerModule("dialogModule", DialogModule.class);
            WXSDKEngine.registerModule("shareModule", ShareModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads AppConfig.debugMode, so initDebugMode must run first; the channel comes from
     * AppInfo.getMetaChannel with the key "CHANNEL".
     */
    private void initJPush(){
        JPushInterface.setDebugMode(AppConfig.debugMode);
        JPushInterface.init(this);
        JPushInterface.setChannel(this, AppInfo.getMetaChannel(this, "CHANNEL"));
    }

    /**
     * Both files sit in the same folder under AppUtil's file root, e.g. root "/files" gives
     * "/files/carSplash.jpg" and "/files/carSplash.gif".
     */
    public void initSplashPaths(){
        this.splashImagePath = new StringBuilder(AppUtil.getInstance().getFileRoot(this)).append(File.separator).append("carSplash.jpg").toString();
        this.splashGifPath = new StringBuilder(AppUtil.getInstance().getFileRoot(this)).append(File.separator).append("carSplash.gif").toString();
    }


    /**
     * Runs before onCreate, so secondary dex classes and the Bugly Tinker hook are installed
     * before any init code loads them; failures are only logged.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // MultiDex.install must come before Beta.installTinker, which may load classes from a
            // secondary dex.
            MultiDex.install(base);
            Beta.installTinker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from AppInfo, NoHttp or Retrofit setup is caught here and the user sees a
     * toast, but onCreate still continues with Weex and later steps.
     */
    public void initNoHttp(){
        try {
            AppInfo.getInstance().init();
            if(AppConfig.debugMode){
                // Only in debug builds can a saved "debug-server-app-portal" URL replace the
                // gateway; an empty value keeps AppInfo's defaults.
                String debugUrl = (String) SharedPreferencesHelper.getInstance().getData("debug-server-app-portal","");
                if(!StringUtil.isEmpty(debugUrl)){
                    AppInfo.gatewayUrl = debugUrl;
                    String[] debugUrls = debugUrl.split("/app/");
                    AppInfo.uploadUrl = debugUrls[0] + "/app/upload.do";
                }
            }
            // Both timeouts are 30,000 ms; the database cache is enabled but emptied right after,
            // so each process start begins with no cached responses.
            InitializationConfig config = InitializationConfig.newBuilder(this)
                    .addHeader("User-Agent", "EcarEbuy/1.0.4")                 // 配置全局Header
                    .connectionTimeout(30*1000)                  // 设置连接超时
                    .readTimeout(30*1000)                        // 设置服务器响应超时
                    .cacheStore(                                // 配置cache
                            new DBCacheStore(this).setEnable(true)
                    )
                    .networkExecutor(new OkHttpNetworkExecutor())  // 配置基于OkHttp的网络层
                    .build();
            // 清除缓存
            config.getCacheStore().clear();
            // 将其设为默认
            NoHttp.initialize(config);
            // Retrofit is set up only after NoHttp succeeds; if NoHttp setup throws, no provider
            // is set here.
            HttpClientProvider.setProvider(new RetrofitClient.Builder().build());
        } catch (Exception e) {
            // Shown with the application context, since this runs during startup.
            ToastUtil.showNoticeToast(this,getString(R.string.network_init_fail));
            e.printStackTrace();
        }
    }

    /**
     * True only when the manifest's FLAG_DEBUGGABLE bit is set; a null ApplicationInfo yields
     * false.
     */
    public void initDebugMode(){
        AppConfig.debugMode = ContextUtil.getContext().getApplicationInfo() != null
                && (0!=(ContextUtil.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Order matters: debug mode before networking and JPush, splash paths before any
     * AppConfigEvent, and Weex after NoHttp.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so events posted by any later init step already reach the handlers
        // below.
        EventBus.getDefault().register(this);
        initDebugMode();
        // The module names must match the @Module values of the modules, including "main" on this
        // class.
        WRouter.init("main","user","scan","container","weex");
        initSplashPaths();
        initNoHttp();
        initWeex();

        try {
            initJPush();
            // VmPolicy.Builder.detectFileUriExposure exists only from API 18, so older devices
            // skip this block.
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Not inside the try, so an exception from MobSDK.init propagates out of onCreate.
        MobSDK.init(this);
    }

    @Subscribe
    public void onEventMainThread(BizTypeEvent  bizTypeEvent){
        //设备激活

        Thread deviceActiveThread = new Thread(deviceActiveRunnable);
        Date now = null;
        Date deviceActiveDate = null;
        long diff = 0;
        // Codes 0, 2 and 3 start activation, version check and system constants; any other value
        // does nothing.
        switch (bizTypeEvent.bizType){
            case 0:
               now = new Date(System.currentTimeMillis()) ;
               // A missing key reads as 0, so diff is the whole epoch time and activation starts
               // at once.
               deviceActiveDate = new Date((long)SharedPreferencesHelper.getInstance().getData("device.active.time",0L));
                diff = now.getTime() - deviceActiveDate.getTime();
                // Keeps activation at most once per minute from the stored time, e.g. stored
                // 20,000 ms ago gives a delay of 40,000 ms; a future stored time makes diff
                // negative and the delay longer than a minute.
                if(diff < 60*1000) {
                    // The delayed Runnable runs on the Handler's Looper thread, not on a new
                    // Thread like the else branch.
                    new Handler().postDelayed(deviceActiveRunnable, 60000 - diff);
                }else{
                    deviceActiveThread.start();
                }
                break;
            // Version checks are not throttled; each code 2 starts a new thread.
            case 2:
                Thread versionCheckThread = new Thread(versionCheckRunnable);
                versionCheckThread.start();
                break;
            // Same scheme as case 0 but with a 30,000 ms window, e.g. stored 10,000 ms ago gives a
            // 20,000 ms delay.
            case 3:
                Thread systemThread = new Thread(systemConstantRunnable);
                now = new Date(System.currentTimeMillis());
                Date systemDate = new Date((long) SharedPreferencesHelper.getInstance().getData("app.system.constant",0L));
                diff  =  now.getTime() - systemDate.getTime();
                if(diff < 30*1000) {
                    new Handler().postDelayed(systemConstantRunnable, 30000 - diff);
                }else{
                    systemThread.start();
                }
                break;
        }
    }

    /**
     * Same dispatch as the BizTypeEvent handler but keyed on statusEvent.code, with the same
     * codes, keys and windows; a change to one usually belongs in both.
     */
    @Subscribe
    public void onEventMainThread(StatusEvent statusEvent ){
        //设备激活
        Thread versionCheckThread = null;
        Thread deviceActiveThread = new Thread(deviceActiveRunnable);
        Date now  = null;
        Date deviceActiveDate = null;
        long diff = 0;
        switch (statusEvent.code){
            case 0:
                now = new Date(System.currentTimeMillis()) ;
                deviceActiveDate = new Date((long)SharedPreferencesHelper.getInstance().getData("device.active.time",0L));
                diff = now.getTime() - deviceActiveDate.getTime();
                if(diff < 60*1000) {
                    new Handler().postDelayed(deviceActiveRunnable, 60000 - diff);
                }else{
                    deviceActiveThread.start();
                }
                break;
            case 2:
                versionCheckThread = new Thread(versionCheckRunnable);
                versionCheckThread.start();
                break;
            case 3:
                Thread systemThread = new Thread(systemConstantRunnable);
                now = new Date(System.currentTimeMillis());
                Date systemDate = new Date((long) SharedPreferencesHelper.getInstance().getData("app.system.constant",0L));
                diff  =  now.getTime() - systemDate.getTime();
                if(diff < 30*1000) {
                    new Handler().postDelayed(systemConstantRunnable, 30000 - diff);
                } else{
                    systemThread.start();
                }
                break;
        }
    }

    /**
     * Keeps at most one splash file on disk, matching the type of the configured URL, and removes
     * both when the config has no splash.
     */
    @Subscribe
    public void onEventMainThread(AppConfigEvent appConfigEvent){
        // A failed or empty config leaves cached splash files and the saved countdown untouched.
        if(appConfigEvent.config != null && appConfigEvent.config.succ && appConfigEvent.config.desData != null){
            if(appConfigEvent.config.desData.splashScreen != null ){
                SplashInfo  splashInfo = appConfigEvent.config.desData.splashScreen;
                // Non-positive splashTime keeps the previous countdown value, which is still saved
                // below.
                if(splashInfo.splashTime >0){
                    splashCountDown = splashInfo.splashTime;
                }
                SharedPreferencesHelper.getInstance().saveData("splash_count_down",splashCountDown);
                // An empty screenUrl means no splash, so both cached files are removed.
                if(StringUtil.isEmpty(splashInfo.screenUrl)){
                    if(FileUtil.fileExists(splashImagePath)){
                        FileUtil.deleleFile(splashImagePath);
                    }
                    if(FileUtil.fileExists(splashGifPath)){
                        FileUtil.deleleFile(splashGifPath);
                    }
                }else{
                    // Appends the size query without checking for an existing "?" in the URL; the
                    // same string is then tested for ".gif".
                    splashInfo.screenUrl = new StringBuffer(splashInfo.screenUrl).append("?size=").append(AppUtil.getInstance().caculateSize()).toString();
                    if (!StringUtil.isContainsStr(".gif", splashInfo.screenUrl)) {
                        // Decoded at screen width by screen height minus width*330/1080 minus the
                        // bar height, e.g. 1080x1920 with a 63 px bar gives 1080x1527.
                        Glide.with(AppApplication.getInstance())
                                .load(splashInfo.screenUrl)
                                .asBitmap()
                                .into(new SimpleTarget(AppUtil.getScreenWidth(ContextUtil.getContext()), AppUtil.getScreenHeight(ContextUtil.getContext()) - AppUtil.getScreenWidth(ContextUtil.getContext())*330/1080 - AppUtil.getInstance().getBarHeight(ContextUtil.getActivity())) {
                                    // Deletes the GIF first so only the JPEG remains; if
                                    // saveBitmap throws, the GIF is already gone.
                                    public void saveSplashImage(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        try {
                                            if (FileUtil.fileExists(splashGifPath)) {
                                                FileUtil.deleleFile(splashGifPath);
                                            }
                                            AppUtil.getInstance().saveBitmap(resource, splashImagePath, 100);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                        // The target is a raw SimpleTarget, so the resource
                                        // arrives as Object; asBitmap guarantees it is a Bitmap.
                                        saveSplashImage((Bitmap) resource, glideAnimation);
                                    }
                                });
                    }else{
                        // No size is passed to SimpleTarget, so Glide loads the GIF at its
                        // original size.
                        Glide.with(AppApplication.getInstance()).load(splashInfo.screenUrl)
                                .asGif()
                                .into(new SimpleTarget() {
                                    // Writes the GIF's raw bytes rather than a decoded frame, so
                                    // the saved file keeps its animation; the JPEG is removed
                                    // first.
                                    public void saveSplashGif(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                                        if (FileUtil.fileExists(splashImagePath)) {
                                            FileUtil.deleleFile(splashImagePath);
                                        }
                                        AppUtil.getInstance().getFileFromBytes(resource.getData(), splashGifPath);
                                    }

                                    @Override
                                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                        saveSplashGif((GifDrawable) resource, glideAnimation);
                                    }
                                });
                    }
                }
            }else{
                if(FileUtil.fileExists(splashImagePath)){
                    FileUtil.deleleFile(splashImagePath);
                }
                if(FileUtil.fileExists(splashGifPath)){
                    FileUtil.deleleFile(splashGifPath);
                }
            }
        }
    }

    /**
     * Only source 0 is handled, and a null deviceId payload is ignored.
     */
    @Subscribe
    public void onEventMainThread(DeviceIdEvent event){
        if(event.source == 0){
            if(event.deviceId != null ){
                if(event.deviceId.succ){
                    if(event.deviceId.desData !=null && !StringUtil.isEmpty(event.deviceId.desData.deviceId)){
                        // Kept in memory on AppInfo and persisted under the current version code
                        // as key, then push registration starts.
                        AppInfo.getInstance().savedDeviceId = event.deviceId.desData.deviceId;
                        SharedPreferencesHelper.getInstance().saveData(AppUtil.getInstance().getVersionCode(),event.deviceId.desData.deviceId);
                        startPushService();
                    }
                }else{
                    // On failure, activation is retried with the same one-minute throttle as the
                    // event handlers: at once if 60,000 ms have passed, otherwise after the rest.
                    Date now = new Date(System.currentTimeMillis());
                    Date deviceActiveDate = new Date((long)SharedPreferencesHelper.getInstance().getData("device.active.time",0L));
                    long diff = now.getTime() - deviceActiveDate.getTime();
                    if(diff >= 60*1000){
                        new Thread(deviceActiveRunnable).start();
                    }else{
                        new Handler().postDelayed(deviceActiveRunnable,60000-diff);
                    }
                }
            }
        }
    }

    /**
     * Nothing is shown unless the response succeeded, has versionInfo and update is true.
     */
    @Subscribe
    public void onEventMainThread(final VersionEvent event){
        /**
         * 版本更新提示
         */
        if(event.version != null && event.version.succ ){
            if(event.version.desData != null && event.version.desData.versionInfo != null ){
                if(event.version.desData.versionInfo.update){
                    //强制更新app
                    if(event.version.desData.versionInfo.forceUpdate){
                        //更新地址不为空
                        if(!StringUtil.isEmpty(event.version.desData.versionInfo.updateUrl)){
                            // Once "is_down_load_apk" is true, neither the forced nor the optional
                            // dialog appears.
                            boolean isDownLoad = (boolean) SharedPreferencesHelper.getInstance().getData("is_down_load_apk",false);
                            if(!isDownLoad) {
                                // The forced dialog has one button, and its listener starts the
                                // download through AppUpdater with the given URL.
                                DialogManager.get(ContextUtil.getActivity(), BtnOneDialog.class)
                                        .show(getString(R.string.force_update_tips), null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AppUpdater appUpdater = new AppUpdater(ContextUtil.getActivity());
                                                appUpdater.setDownloadUrl(event.version.desData.versionInfo.updateUrl);
                                                appUpdater.startDownload();
                                            }
                                        }, null, true);
                            }
                        }else{
                            ToastUtil.showNoticeToast(ContextUtil.getActivity(),"更新地址为空");
                        }
                    }else {
                        // The optional prompt shows at most once per 86,400,000 ms (24 hours)
                        // after the stored "app.version.update.date"; a missing key reads as 0, so
                        // it shows at once.
                        Date now = new Date(System.currentTimeMillis());
                        Date versionUpdateDate = new Date((long) SharedPreferencesHelper.getInstance().getData("app.version.update.date", 0L));
                        long diff = now.getTime() - versionUpdateDate.getTime();
                        //更新提示为空,不进行更新弹框
                        if (!StringUtil.isEmpty(event.version.desData.versionInfo.updateMsg) && diff >= 24*60*60*1000) {
                            //判断是否下载过安装包
                            boolean isDownLoad = (boolean) SharedPreferencesHelper.getInstance().getData("is_down_load_apk", false);
                            if (!isDownLoad) {
                                // The first listener downloads the update; the second only stamps
                                // the time to silence the prompt.
                                DialogManager.get(ContextUtil.getActivity(), BtnTwoDialog.class)
                                        .show(getString(R.string.app_version_update),
                                                event.version.desData.versionInfo.updateMsg, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        AppUpdater appUpdater = new AppUpdater(ContextUtil.getActivity());
                                                        appUpdater.setDownloadUrl(event.version.desData.versionInfo.updateUrl);
                                                        appUpdater.startDownload();
                                                    }
                                                }, getString(R.string.go_update_app), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Stores the current time in milliseconds, which the
                                                        // diff check above compares against on later version
                                                        // events.
                                                        SharedPreferencesHelper.getInstance().saveData("app.version.update.date", System.currentTimeMillis());
                                                    }
                                                }, null, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设备激活
     */
    Runnable deviceActiveRunnable = new Runnable() {
        @Override
        public void run() {
            // Shared by new Threads and Handler.postDelayed, so activateDevice may run on a worker
            // thread or a Looper thread.
            ApiService.getInstance().activateDevice();
        }
    };

    /**
     * Started only on a fresh Thread, from event code 2.
     */
    Runnable  versionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            ApiService.getInstance().checkVersion();
        }
    };


    /**
     * 系统常量
     */
    Runnable systemConstantRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted with a 30-second throttle from code 3, or run at once on a new Thread.
            ApiService.getInstance().loadSystemConfig();
        }
    };


    /**
     * Each registration id event starts the push service again, with no throttle or dedupe.
     */
    @Subscribe
    public void onEventMainThread(RegistrationIdEvent registrationIdEvent){
        startPushService();
    }
}
