package com.dalrizo.foracar.routermodule.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Turns a resolved page entry and its route URL into an explicit intent and starts the activity,
 * copying mapped query parameters as extras converted to their declared type.
 */
public class RouterUtils {

    /**
     * 根据页面信息拼装intent（包括service,page及url参数）并跳转页面
     *
     * @param context    context
     * @param routerURL  路由url
     * @param routerPage 页面信息(activity,key等)
     * @return 路由结果
     */
    public static RouterResult applyRouter(Context context, RouterURL routerURL, RouterPageInfo routerPage) {
        RouterResult result = new RouterResult();

        Intent intent;
        // Any missing piece returns CODE_ERROR without starting anything.
        if (routerPage == null || routerPage.checkEmptyInfo() || routerURL == null || routerURL.isEmpty()) {
            result.resultCode = RouterResult.CODE_ERROR;
            result.message = "router page info is error";
            return result;
        }
        intent = new Intent();
        // The class name is resolved inside the context's own package.
        intent.setComponent(new ComponentName(context, routerPage.pageClass));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every started page receives its service and page name under these two extras.
        intent.putExtra("router_service", routerPage.service);
        intent.putExtra("router_page", routerPage.pageName);
        if (routerPage.paramsMap != null && !routerPage.paramsMap.isEmpty()) {
            // Each key is a URL query key; its value in paramsMap is the extra name, which is also
            // the key looked up in paramsType.
            for (String key : routerPage.paramsMap.keySet()) {
                if (routerURL.getParams(key) == null) continue; // absent from the url: keep the target's default
                String paramTypeFlag = null;
                if (routerPage.paramsType != null && !routerPage.paramsType.isEmpty()) {
                    // With no type entry the flag stays null, which falls through to a String
                    // extra.
                    paramTypeFlag = routerPage.paramsType.get(routerPage.paramsMap.get(key));
                }
                // Type names match ignoring case. A number that fails to parse throws out of this
                // method with no activity started; inside WRouter.execute that becomes CODE_ERROR.
                if ("int".equalsIgnoreCase(paramTypeFlag)) {
                    intent.putExtra(routerPage.paramsMap.get(key), Integer.parseInt(routerURL.getParams(key)));
                } else if ("long".equalsIgnoreCase(paramTypeFlag)) {
                    intent.putExtra(routerPage.paramsMap.get(key), Long.parseLong(routerURL.getParams(key)));
                } else if ("double".equalsIgnoreCase(paramTypeFlag)) {
                    intent.putExtra(routerPage.paramsMap.get(key), Double.parseDouble(routerURL.getParams(key)));
                } else if ("float".equalsIgnoreCase(paramTypeFlag)) {
                    intent.putExtra(routerPage.paramsMap.get(key), Float.parseFloat(routerURL.getParams(key)));
                } else if ("byte".equalsIgnoreCase(paramTypeFlag)) {
                    intent.putExtra(routerPage.paramsMap.get(key), Byte.parseByte(routerURL.getParams(key)));
                } else if ("boolean".equalsIgnoreCase(paramTypeFlag)) {
                    // parseBoolean never throws: "true" in any case gives true and anything else
                    // false, so isShowTitle=yes becomes false.
                    intent.putExtra(routerPage.paramsMap.get(key), Boolean.parseBoolean(routerURL.getParams(key)));
                } else {
                    intent.putExtra(routerPage.paramsMap.get(key), routerURL.getParams(key));
                }
            }
        }
        context.startActivity(intent);
        result.resultCode = RouterResult.CODE_SUCC;
        result.message = "router page succ";
        return result;
    }
}
