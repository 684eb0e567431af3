/*
 * Collects device details through YYDeviceHelper, fills in the app channel from the "CHANNEL" meta
 * entry, logs the result as JSON and passes the object to the page through a keep-alive callback.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.YYDeviceHelper;
import com.dalrizo.foracar.httpmodule.config.AppInfo;

/**
 * 设备信息模块
 */
public class DeviceInfoModule extends WXModule {

    /**
     * 设备信息
     */
    @JSMethod(uiThread = true)
    public void getDeviceInfo(JSCallback jsCallback) {
        // With no context, nothing is collected and the callback is never called, so the page gets
        // no reply at all rather than an empty one.
        if (ContextUtil.getContext() != null) {
            YYDeviceHelper.YYDeviceInfo yyDeviceInfo = YYDeviceHelper.getDeviceInfo(ContextUtil.getContext());
            yyDeviceInfo.appChannel = AppInfo.getMetaChannel(AppApplication.getInstance(), "CHANNEL");
            LogUtil.d(GsonUtil.GsonString(yyDeviceInfo));
            if (jsCallback != null)
                jsCallback.invokeAndKeepAlive(yyDeviceInfo);
        }
    }
}
