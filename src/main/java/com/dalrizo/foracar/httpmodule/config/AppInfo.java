/*
 * Holds app, device and endpoint details in static fields that other code reads directly. A static
 * initializer fills the device fields from AppUtil and shared preferences when the class loads.
 * init repeats that and also picks the gateway, host and upload addresses from
 * AppConfig.debugMode, so those three stay null until init is called. getMetaChannel resolves the
 * distribution channel, and getInstance lazily returns one shared AppInfo for the instance
 * methods.
 */
package com.dalrizo.foracar.httpmodule.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {

    //渠道名称
    public static String channel;
    //IMEI号
    public static String imei;
    /**
     * 设备标识
     */
    public static String deviceId;
    //登录令牌、推送id
    public static String token;
    public static String pushId;
    public static String deviceName;
    public static String wifiMacAddress;
    public static String macAddress;
    public static String ipAddress;
    /**
     * 应用编号、渠道id，根据业务而已
     */
    public static String appCode = "MAIN_100";
    /**
     * API版本
     */
    public static String apiVersion;

    /**
     * 关联码
     */
    public static String referrer;

    /**
     * 接口根地址
     */
    public static String apiHost;

    /**
     * 上传文件地址
     */
    public static String uploadUrl;

    //网关地址 gateway.do
    public static String gatewayUrl;
    /**
     * 操作系统
     */
    public static String osVersion;

    /**
     * Read from shared preferences under the app's version code as key, or "" when absent. A new
     * version therefore reads a different key and starts from "" again.
     */
    public static String savedDeviceId;
    /**
     * 手机型号
     */
    public static String phoneModel;

    /**
     * 版本号
     */
    public static String versionName;

    /**
     * 基线包版本
     */
    public String baseVersion = "1.0.0";
    /**
     * 补丁版本
     */
    public String patchVersion = "1.0.1";

    /**
     * 可用的gateway host 域名
     */
    public List<String> getHostList() {
        // A new list is built on each call, so callers can change it without affecting others. The
        // release host comes first, then the test host.
        List<String> hustList = new ArrayList<>();
        hustList.add("www.prod-host.example");
        hustList.add("test.dev-host.example");
        return hustList;
    }

    /**
     * Refreshes the fields the static block set, and is the only place the three endpoint
     * addresses are assigned. Debug mode points them at the test host on port 9093 over http;
     * otherwise they point at the release host over https.
     */
    public void init() {
        osVersion = AppUtil.getInstance().getOsVersion();
        deviceId = AppUtil.getInstance().getDeviceId(AppApplication.getInstance());
        phoneModel = AppUtil.getInstance().getPhoneModel();
        versionName = AppUtil.getInstance().getVersionName();
        channel = getMetaChannel(AppApplication.getInstance(), "CHANNEL");
        deviceName = AppUtil.getInstance().getDeviceName();
        imei = AppUtil.getInstance().getIMEI(AppApplication.getInstance());
        macAddress = AppUtil.getInstance().getMacAddress();
        wifiMacAddress = AppUtil.getInstance().getWifiMacAddress(AppApplication.getInstance());
        ipAddress = AppUtil.getInstance().getIPAddress(AppApplication.getInstance());
        apiVersion = "1.0.0";
        savedDeviceId=(String)SharedPreferencesHelper.getInstance().getData(AppUtil.getInstance().getVersionCode(),"");
        if (AppConfig.debugMode) {
            gatewayUrl = "http://test.dev-host.example:9093/app/gateway.do";
            apiHost = "test.dev-host.example";
            uploadUrl = "http://test.dev-host.example:9093/app/upload.do";
        } else {

            gatewayUrl = "https://www.prod-host.example/app/gateway.do";
            apiHost = "www.prod-host.example";
            uploadUrl = "https://www.prod-host.example/app/upload.do";
        }
    }


    private static AppInfo instance;

    static {
        // Runs once when AppInfo is first used, so AppApplication and AppUtil must be usable by
        // then; the endpoint fields are not set here.
        osVersion = AppUtil.getInstance().getOsVersion();
        deviceId = AppUtil.getInstance().getDeviceId(AppApplication.getInstance());
        phoneModel = AppUtil.getInstance().getPhoneModel();
        versionName = AppUtil.getInstance().getVersionName();
        channel = getMetaChannel(AppApplication.getInstance(), "CHANNEL");
        deviceName = AppUtil.getInstance().getDeviceName();
        imei = AppUtil.getInstance().getIMEI(AppApplication.getInstance());
        macAddress = AppUtil.getInstance().getMacAddress();
        wifiMacAddress = AppUtil.getInstance().getWifiMacAddress(AppApplication.getInstance());
        ipAddress = AppUtil.getInstance().getIPAddress(AppApplication.getInstance());
        apiVersion = "1.0.0";
        savedDeviceId=(String)SharedPreferencesHelper.getInstance().getData(AppUtil.getInstance().getVersionCode(),"");
    }


    /**
     * Reads the channel that the Walle tool wrote into the APK and logs it; getMetaChannel handles
     * an empty result.
     */
    public static String getChannel(Context context) {
        String channelName = WalleChannelReader.getChannel(context);
        LogUtil.d("channel+++++++" + channelName);
        return channelName;
    }

    /**
     * Resolution order: a null context or empty key returns null; next comes the Walle channel if
     * it is non-empty; then the manifest meta-data under channelName, read as a string or else as
     * an int. Last, a debug build whose package name contains the checked segment is forced to
     * "YYB", overriding everything before it.
     */
    public static String getMetaChannel(Context context, String channelName) {
        if (context == null || TextUtils.isEmpty(channelName))
            return null;

        String channel = null;
        //尝试直接从walle 里面获取
        channel = getChannel(context);
        if (!StringUtil.isEmpty(channel)) {
            return channel;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // An integer meta-data value such as 100 makes getString return null, so the
                    // else branch gives "100". An absent key reads getInt's default of 0 and
                    // yields "0".
                    if (!StringUtil.isEmpty(applicationInfo.metaData.getString(channelName))) {
                        channel = String.valueOf(applicationInfo.metaData.getString(channelName));
                    } else {
                        channel = String.valueOf(applicationInfo.metaData.getInt(channelName));
                    }

                }

            }
        } catch (PackageManager.NameNotFoundException ex) {
            // A missing package leaves channel null here, though the debug override below can
            // still set it.
            ex.printStackTrace();
        }

        /**
         * 测试版本固定使用YYB渠道
         */
        if (AppConfig.debugMode) {
            String packageName = ContextUtil.getContext().getPackageName();
            if (packageName.contains("dalrizo")) {
                channel = "YYB";
            }
        }
        Log.d(AppUtil.class.getName(), "channel:" + channel);
        return channel;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }

        return instance;
    }


    /**
     * 设置应用编号 渠道编号
     */
    public void setAppCode(String appCode) {
        // appCode is static, so this changes it for every reader.
        this.appCode = appCode;

    }

    /**
     * 关联码
     */
    public void setReferrer(String referrer){
        // referrer is static, so the value is shared by every instance.
        this.referrer=referrer;
    }
}
