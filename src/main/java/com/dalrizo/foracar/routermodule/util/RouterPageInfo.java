/*
 * Describes one routable page: the service and page name that form its "service/page" key, the
 * activity class to start, how URL query keys map to typed intent extras, and an optional
 * condition that routes through a pre-task first.
 */
package com.dalrizo.foracar.routermodule.util;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

/**
 * 描述：页面信息实体<br>
 */
public class RouterPageInfo {
    public String service;

    public String pageName;

    public String pageClass;

    /**
     * 参数map
     * key: url param
     * value: java param
     */
    public ArrayMap<String, String> paramsMap;

    /**
     * 参数装换类型, 个数为paramsMap的子集
     * key: java param
     * value: java param type
     */
    public ArrayMap<String, String> paramsType;

    /**
     * 任务条件
     */
    public String condition;

    public RouterPageInfo() {
    }

    /**
     * @param condition 任务条件
     */
    public RouterPageInfo(String condition) {
        this.condition = condition;
    }

    private void copyArrayMap(ArrayMap<String, String> source, ArrayMap<String, String> target) {
        if (source != null) {
            for (String key : source.keySet()) {
                target.put(key, source.get(key));
            }
        }
    }

    /**
     * True when any field needed for the key or for starting the activity is null or empty.
     */
    public boolean checkEmptyInfo() {
        if (TextUtils.isEmpty(service) || TextUtils.isEmpty(pageName) || TextUtils.isEmpty(pageClass)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies into fresh maps, so WRouter.execute can swap the condition without changing the
     * registered entry; null maps become empty ones.
     */
    public RouterPageInfo copyPageInfo() {
        RouterPageInfo info = new RouterPageInfo();
        info.service = this.service;
        info.pageName = this.pageName;
        info.pageClass = this.pageClass;
        info.condition = this.condition;

        info.paramsMap = new ArrayMap<>();
        copyArrayMap(this.paramsMap, info.paramsMap);

        info.paramsType = new ArrayMap<>();
        copyArrayMap(this.paramsType, info.paramsType);
        return info;
    }
}
