/*
 * Registers two Weex pages, "page/weexRender" and "page/weexDialog", each forwarding url, title,
 * isShowTitle and jsParam from the query string to extras of the same names.
 */
package com.dalrizo.foracar.routermodule.util;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * 描述：weex 模块的页面映射<br>
 */
public final class WRouterMappingweex {
    public static final ArrayMap serviceMap = new ArrayMap();
    public static final ArrayMap pageMap = new ArrayMap();

    public static final void init () {
        initServiceMap();
        initPageMap();
        WRouter.serviceMap.putAll( (Map) serviceMap );
        WRouter.pageMap.putAll( (Map) pageMap );
    }

    private static final void initPageMap () {
        RouterPageInfo weexRender = new RouterPageInfo();
        weexRender.service="page";
        weexRender.pageName="weexRender";
        weexRender.pageClass="com.dalrizo.foracar.weexmodule.view.WeexActivity";
        weexRender.paramsMap=new ArrayMap<>();
        weexRender.paramsMap.put("url","url");
        weexRender.paramsMap.put("title","title");
        weexRender.paramsMap.put("isShowTitle","isShowTitle");
        weexRender.paramsMap.put("jsParam","jsParam");
        weexRender.paramsType = new ArrayMap<>();
        // Only isShowTitle is typed: it becomes a boolean extra, true only for "true" in any case;
        // the other three stay Strings.
        weexRender.paramsType.put("isShowTitle","boolean");
        pageMap.put(String.format("%s/%s",weexRender.service,weexRender.pageName),weexRender);
        
        RouterPageInfo weexDialog = new RouterPageInfo();
        weexDialog.service="page";
        weexDialog.pageName="weexDialog";
        weexDialog.pageClass="com.dalrizo.foracar.weexmodule.view.WeexDialogActivity";
        weexDialog.paramsMap=new ArrayMap<>();
        weexDialog.paramsMap.put("url","url");
        weexDialog.paramsMap.put("title","title");
        weexDialog.paramsMap.put("isShowTitle","isShowTitle");
        weexDialog.paramsMap.put("jsParam","jsParam");
        weexDialog.paramsType = new ArrayMap<>();
        // Same mapping as the render page; only the target activity differs.
        weexDialog.paramsType.put("isShowTitle","boolean");
        pageMap.put(String.format("%s/%s",weexDialog.service,weexDialog.pageName),weexDialog);
    }

    /**
     * Relies on the "page" service from another module's mapping.
     */
    private static final void initServiceMap () {
    }
}
