/*
 * Registers the "page/scan" page for the scan activity, with no parameters and no service of its
 * own.
 */
package com.dalrizo.foracar.routermodule.util;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 描述：scan 模块的页面映射<br>
 */
public final class WRouterMappingscan {
    public static final ArrayMap serviceMap = new ArrayMap();
    public static final ArrayMap pageMap = new ArrayMap();

    public static final void init () {
        initServiceMap();
        initPageMap();
        WRouter.serviceMap.putAll( (Map) serviceMap );
        WRouter.pageMap.putAll( (Map) pageMap );
    }

    private static final void initPageMap () {
        RouterPageInfo scanInfo = new RouterPageInfo();
        scanInfo.service="page";
        scanInfo.pageName="scan";
        scanInfo.pageClass="com.google.zxing.client.android.ScanActivity";
        // A non-empty condition makes WARouterService.router call executePreTask instead of
        // starting the activity directly.
        scanInfo.condition ="camera";
        pageMap.put(String.format("%s/%s",scanInfo.service,scanInfo.pageName),scanInfo);
    }

    /**
     * The "page" service comes from another module's mapping.
     */
    private static final void initServiceMap () {
    }
}
