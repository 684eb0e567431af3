/*
 * Answers the getPublicParams command of the params plugin by collecting device, app, location,
 * screen and network values into a string-keyed map and returning that map as a success result.
 * getAppRequestParam first calls fillRequestParam, which rebuilds the commonParam field. It then
 * passes that map to PluginBridge.buildResultJson and gives the result to PluginBridge.callJs,
 * together with the web view of the hosting activity or fragment.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.NetWorkHelper;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;
import com.dalrizo.foracar.httpmodule.config.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @param string params
 * @apiDefine LAAppRequestParamPlugin_ (参数)LAAppRequestParamPlugin 请求网关参数组成插件
 */
@PluginClassAnnotation("params")
public class LAAppRequestParamPlugin extends LABasePlugin {

    /**
     * Does nothing; this plugin's reply comes from getAppRequestParam.
     */
    @Override
    protected void onCommand(LACommandInfo cmdInfo) {
    }

    /**
     * @api {JS_CALLBACK} /getPublicParams getPublicParams 获取app公共参数
     * @apiGroup app公共参数获取
     * @apiParamExample {json} 实例:
     * LAService.getService().callNative("params", "getPublicParams", "", function (data) {
     * alert(JSON.stringify(data));
     * });
     * @apiDescription 获取app组成网关请求后面带的参数
     * @apiParam {String} "" NA
     * @apiSuccess (回调成功参数) {String} code （成功）0 (失败)jsbridge错误码
     * @apiSuccess (回调成功参数) {Object} response app公共请求参数
     * @apiSuccess (回调成功参数) {String} message 信息
     */
    @PluginAnnotation(handName = "getPublicParams")
    public void getAppRequestParam(LACommandInfo cmdInfo) {
        try {
            // Refills the map on every call, so location and network type reflect the moment of
            // the request.
            fillRequestParam();
            // The activity is tried before the fragment; if neither is set, no reply is sent.
            if (mActivity != null) {
                PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, commonParam, "读取app公共请求参数结果"));
                return;
            }
            if (mFragment != null) {
                PluginBridge.callJs(mFragment.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, commonParam, "读取app公共请求参数结果"));
                return;
            }
        } catch (Exception e) {
            // Any exception is only printed, so the caller gets no reply in that case.
            e.printStackTrace();
        }
    }

    /** app公共请求参数 */
    private Map<String, Object> commonParam;


    public void fillRequestParam() {
        // A new map replaces the previous one rather than clearing it.
        commonParam = new HashMap<String, Object>();
        commonParam.put("device", "android");
        commonParam.put("osVersion", AppInfo.osVersion);
        // Key names do not follow the source fields: token gets deviceId, pushId gets referrer,
        // and deviceId further down gets savedDeviceId.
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
        commonParam.put("deviceId", AppInfo.savedDeviceId);
        commonParam.put("imei", AppUtil.getInstance().getIMEI(AppApplication.getInstance()));
        // appChannel is the fixed string 2, unlike appSourceId, which comes from AppInfo.channel.
        commonParam.put("appChannel", "2");
        commonParam.put("lat",AppConfig.getLatitude());
        commonParam.put("lng",AppConfig.getLongitude());
        commonParam.put("clientRegion",AppConfig.getClientRegion());
        commonParam.put("clientProvince",AppConfig.getClientProvince());
        commonParam.put("clientCity",AppConfig.getClientCity());
        commonParam.put("resolution", AppUtil.getResolution(ContextUtil.getContext()));
        // Screen height and width are converted to strings, so 1920 becomes "1920", while
        // resolution is stored exactly as AppUtil returns it.
        commonParam.put("screenHeight", AppUtil.getScreenHeight(ContextUtil.getContext()) + "");
        commonParam.put("screenWidth", AppUtil.getScreenWidth(ContextUtil.getContext()) + "");

        commonParam.put("carrierOperator", AppUtil.getOperators(ContextUtil.getContext()));
        commonParam.put("networkStatus", NetWorkHelper.getAPNType(ContextUtil.getContext()));
    }
}
