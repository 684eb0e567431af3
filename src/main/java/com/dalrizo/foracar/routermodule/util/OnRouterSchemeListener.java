package com.dalrizo.foracar.routermodule.util;

import android.content.Context;

/**
 * 处理http链接路由的监听类<br>
 */
public interface OnRouterSchemeListener {
    /**
     * 处理http页面路由<br>
     *
     * @param context
     * @param url       http url
     * @param condition 任务条件
     */
    void onHttpUrl(Context context, RouterURL url, final String condition);
}
