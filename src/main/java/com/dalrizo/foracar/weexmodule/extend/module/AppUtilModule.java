/*
 * Answers two script queries, the portal address and the router scheme, through callbacks kept
 * alive for further use. Null callbacks are ignored.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.httpmodule.config.AppInfo;
import com.dalrizo.foracar.routermodule.util.WRouter;

/**
 * 提供应用门户地址和路由scheme
 */

public class AppUtilModule extends WXModule {

    @JSMethod
    public void getAppPortalAddress(JSCallback successCallback) {
        if (successCallback != null) {
            // With an empty gateway URL the callback is never invoked. Otherwise every
            // "/app/gateway.do" is removed, so a URL ending in that path comes back without it.
            if (!StringUtil.isEmpty(AppInfo.gatewayUrl))
                successCallback.invokeAndKeepAlive(AppInfo.gatewayUrl.replaceAll("/app/gateway.do",""));

        }
    }


    @JSMethod
    public void getAppRouterScheme(JSCallback successCallback){
        if (successCallback != null){
            // The scheme comes straight from WRouter.getRouterScheme, unchanged.
            successCallback.invokeAndKeepAlive(WRouter.getRouterScheme());
        }
    }
}
