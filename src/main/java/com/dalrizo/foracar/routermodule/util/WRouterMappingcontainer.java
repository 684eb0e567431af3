/*
 * Registers the container page under "page/contaniner", copying its "url" query parameter into the
 * "url" extra of the bridge activity.
 */
package com.dalrizo.foracar.routermodule.util;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 描述：container 模块的页面映射<br>
 */
public final class WRouterMappingcontainer {
    public static final ArrayMap serviceMap = new ArrayMap();
    public static final ArrayMap pageMap = new ArrayMap();

    public static final void init () {
        initServiceMap();
        initPageMap();
        // Needs the shared maps created by WRouter.init first; putAll replaces entries with the
        // same keys.
        WRouter.serviceMap.putAll( (Map) serviceMap );
        WRouter.pageMap.putAll( (Map) pageMap );
    }

    private static final void initPageMap () {
         RouterPageInfo contanerInfo = new RouterPageInfo();
        contanerInfo.service="page";
        contanerInfo.pageName="contaniner";
        contanerInfo.pageClass="com.dalrizo.foracar.appcontainer.business.LABridgeActivity";
        contanerInfo.paramsMap=new ArrayMap<>();
        contanerInfo.paramsMap.put("url","url");
        pageMap.put(String.format("%s/%s",contanerInfo.service,contanerInfo.pageName),contanerInfo);
    }

    /**
     * Empty, so routing to this page works only when another module, such as main, registers the
     * "page" service.
     */
    private static final void initServiceMap () {
    }
}
