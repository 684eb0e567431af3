package com.dalrizo.foracar.appcontainer.business.plugin;

import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;
import com.dalrizo.foracar.appcontainer.model.IpAddressInfo;
import com.dalrizo.foracar.appcontainer.model.RouterSchemeInfo;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.routermodule.util.WRouter;

/**
 * @param string apputil
 * @apiDefine LAAppUtilPlugin_ LAAppUtilPlugin 应用工具插件
 */
@PluginClassAnnotation("apputil")
public class LAAppUtilPlugin extends LABasePlugin {

    @Override
    protected void onCommand(LACommandInfo cmdInfo) {
    }

    /**
     * @api {JS_CALLBACK} /getAppPortalAddress getAppPortalAddress 获取app-portal(网关Host)
     * @apiGroup 应用
     * @apiParamExample {json} 实例:
     * LAService.getService().callNative("apputil",
     * "getAppPortalAddress", "",
     * function(data){
     * alert(JSON.stringify(data));
     * });
     * @apiDescription 获取app-portal(网关Host)
     * @apiParam {String} "" NA
     * @apiSuccess (回调成功参数) {String} code （成功）0 (失败)jsbridge错误码
     * @apiSuccess (回调成功参数) {String} message 信息
     * @apiSuccess (回调成功参数) {IpAddressInfo} response IpAddressInfo 应用参数对象
     * @apiSuccess (回调成功参数) {String} url 应用参数
     */
    @PluginAnnotation(handName = "getAppPortalAddress")
    public void getAppPortalAddress(LACommandInfo cmdInfo) {
        try {
            // If gatewayUrl is empty, nothing is sent and the JS callback never fires.
            if (!StringUtil.isEmpty(AppInfo.gatewayUrl)) {
                // replaceAll takes a regex, so the dot matches any character and every occurrence
                // is removed. For example, "a/app/gateway.do" becomes "a".
                String url = AppInfo.gatewayUrl.replaceAll("/app/gateway.do", "");
                IpAddressInfo addressInfo = new IpAddressInfo();
                addressInfo.url = url;
                // Activity takes precedence over fragment. With neither set, no callback is sent.
                if (mActivity != null) {
                    PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, addressInfo, "读取app-portal地址信息结果"));
                    return;
                }
                if (mFragment != null) {
                    PluginBridge.callJs(mFragment.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, addressInfo, "读取app-portal地址信息结果"));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @api {JS_CALLBACK} /getAppRouterScheme getAppRouterScheme 获取路由协议
     * @apiGroup 应用
     * @apiParamExample {json} 实例:
     * LAService.getService().callNative("apputil",
     * "getAppRouterScheme", "",
     * function(data){
     * alert(JSON.stringify(data));
     * });
     * @apiDescription 获取路由协议
     * @apiParam {String} "" NA
     * @apiSuccess (回调成功参数) {String} code （成功）0 (失败)jsbridge错误码
     * @apiSuccess (回调成功参数) {String} message 信息
     * @apiSuccess (回调成功参数) {RouterSchemeInfo} response RouterSchemeInfo
     * @apiSuccess (回调成功参数) {String} scheme 协议
     */
    @PluginAnnotation(handName = "getAppRouterScheme")
    public void getAppRouterScheme(LACommandInfo cmdInfo) {
        // There is no empty check here, unlike getAppPortalAddress; the scheme is sent exactly as
        // WRouter returns it.
        try {
            RouterSchemeInfo schemeInfo = new RouterSchemeInfo();
            schemeInfo.scheme = WRouter.getRouterScheme();
            if (mActivity != null) {
                PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, schemeInfo, "读取路由scheme信息结果"));
                return;
            }
            if (mFragment != null) {
                PluginBridge.callJs(mFragment.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, schemeInfo, "读取路由scheme信息结果"));
                return;
            }
        } catch (Exception e) {
            // Exceptions are only logged, so JS gets no failure callback.
            e.printStackTrace();
        }
    }
}
