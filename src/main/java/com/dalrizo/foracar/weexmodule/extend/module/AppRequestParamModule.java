/*
 * Gives Weex scripts a map of common client values: device and app identity, location, screen
 * size, carrier and network type. Each call to getAppRequestParam rebuilds the map from the static
 * AppInfo and AppConfig values and the utility lookups at that moment, then passes it to the
 * callback. No value is cached between calls.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.NetWorkHelper;
import com.dalrizo.foracar.httpmodule.config.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端公共参数
 */

public class AppRequestParamModule extends WXModule {

    /**
     * Replaced by a fresh map on every fill, so entries from an earlier call never carry over.
     */
    private Map<String, Object> commonParam;

    /**
     * Runs on the UI thread; with a null callback the map is still built, but nothing is returned.
     */
    @JSMethod(uiThread = true)
    public void getAppRequestParam(JSCallback successCallback) {

        // Filling first means the callback always receives current values, not those of an earlier
        // call.
        fillRequestParam();

        if (successCallback != null) {
            successCallback.invoke(commonParam);
        }

    }

    /**
     * This method is public, so native code can refresh commonParam without a script callback.
     */
    public void fillRequestParam() {
        commonParam = new HashMap<>();

        commonParam.put("device", "android");
        commonParam.put("osVersion", AppInfo.osVersion);
        // "token" and "deviceId" both carry AppInfo.deviceId, and "pushId" carries
        // AppInfo.referrer.
        commonParam.put("token", AppInfo.deviceId);
        commonParam.put("pushId", AppInfo.referrer);
        commonParam.put("appVersion", AppInfo.versionName);
        commonParam.put("appSourceId", AppInfo.channel);
        commonParam.put("mobileType", AppInfo.phoneModel);
        commonParam.put("mac", AppInfo.macAddress);
        commonParam.put("wifiMac", AppUtil.getInstance().getWifiMacAddress(AppApplication.getInstance()));
        commonParam.put("clientIp", AppUtil.getInstance().getIPAddress(AppApplication.getInstance()));
        commonParam.put("deviceName", AppInfo.deviceName);
        commonParam.put("appName", AppConfig.appType);
        commonParam.put("deviceId", AppInfo.deviceId);
        commonParam.put("imei", AppUtil.getInstance().getIMEI(AppApplication.getInstance()));
        // "appChannel" is a fixed "2", not taken from AppInfo.channel, which goes under
        // "appSourceId".
        commonParam.put("appChannel", "2");
        commonParam.put("lat", AppConfig.getLatitude());
        commonParam.put("lng", AppConfig.getLongitude());
        commonParam.put("clientRegion", AppConfig.getRegion());
        commonParam.put("clientProvince", AppConfig.getProvince());
        commonParam.put("clientCity", AppConfig.getCity());
        commonParam.put("resolution", AppUtil.getResolution(ContextUtil.getContext()));
        // Screen height and width are turned into strings by concatenating with "".
        commonParam.put("screenHeight", "" + AppUtil.getScreenHeight(ContextUtil.getContext()));
        commonParam.put("screenWidth", "" + AppUtil.getScreenWidth(ContextUtil.getContext()));
        commonParam.put("carrierOperator", AppUtil.getOperators(ContextUtil.getContext()));
        commonParam.put("networkStatus", NetWorkHelper.getAPNType(ContextUtil.getContext()));

    }

}
