/*
 * Returns ApiRequest.cookies to the page through the callback as they are, only when a callback is
 * given; invokeAndKeepAlive keeps that callback reusable.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.httpmodule.request.ApiRequest;

/**
 * cookie相关
 */
public class CookieModule extends WXModule {
    //获取cookie
    @JSMethod(uiThread = true)
    public void getCookieInfo(JSCallback jsCallback) {
        if (jsCallback != null)
            jsCallback.invokeAndKeepAlive(ApiRequest.cookies);
    }

}
