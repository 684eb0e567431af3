/*
 * Registers the "tab" and "page" services that other modules' pages depend on, plus the "tab/show"
 * page, which passes an "index" query parameter to the main activity.
 */
package com.dalrizo.foracar.routermodule.util;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 描述：main 模块的页面映射<br>
 */
public final class WRouterMappingmain {
    public static final ArrayMap serviceMap = new ArrayMap();
    public static final ArrayMap pageMap = new ArrayMap();

    public static final void init () {
        initServiceMap();
        initPageMap();
        WRouter.serviceMap.putAll( (Map) serviceMap );
        WRouter.pageMap.putAll( (Map) pageMap );
    }

    private static final void initPageMap () {
        RouterPageInfo pageMainInfo = new RouterPageInfo();
        pageMainInfo.service="tab";
        pageMainInfo.pageName="show";
        pageMainInfo.pageClass="com.dalrizo.foracar.view.activity.CarMainActivity";
        pageMainInfo.paramsMap=new ArrayMap<>();
        // No paramsType entry, so "?index=2" arrives as the String "2", not an int.
        pageMainInfo.paramsMap.put("index","index");
        pageMap.put(String.format("%s/%s",pageMainInfo.service,pageMainInfo.pageName),pageMainInfo);
    }

    private static final void initServiceMap () {
        // Service names must equal the URL host; the class names are only loaded by
        // WRouter.execute when routing.
        serviceMap.put("tab", "com.dalrizo.foracar.router.TabRouter");
        serviceMap.put("page", "com.dalrizo.foracar.router.ActivityRouter");
    }
}
