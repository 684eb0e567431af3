/*
 * Base for service classes that WRouter creates by reflection through their Context constructor;
 * router either starts the page at once or, when the page has a condition, hands off to
 * executePreTask with a callback that starts it afterwards.
 */
package com.dalrizo.foracar.routermodule.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 描述：页面路由的操作类<br>
 */
public abstract class WARouterService {
    protected Context mContext;

    public WARouterService(Context mContext) {
        this.mContext = mContext;
    }

    protected RouterResult applyRouter(RouterURL url, RouterPageInfo info) {
        return RouterUtils.applyRouter(mContext, url, info);
    }

    /**
     * 执行路由页面的前置任务
     *
     * @param url        路由页面的url(包括key参数)
     * @param routerPage 页面信息
     * @param listener   任务完成之后的回调
     * @return
     */
    protected  RouterResult executePreTask(RouterURL url, RouterPageInfo routerPage, OnExecuteTaskListener listener) {

        // With this default the listener is never called and the result stays CODE_ERROR with this
        // message.
        RouterResult result = new RouterResult();

        result.message = "execute pre task fail";

        return result;
    }

    public RouterResult router(final RouterURL routerURL, final RouterPageInfo info) {
        if (TextUtils.isEmpty(info.condition)) {
            return applyRouter(routerURL, info);
        } else {
            return executePreTask(routerURL, info, new OnExecuteTaskListener() {
                @Override
                public void finish() {
                    // The result of the deferred start is dropped; the caller already received
                    // executePreTask's result.
                    applyRouter(routerURL, info);
                }
            });
        }
    }

    public interface OnExecuteTaskListener{
        void finish();
    }
}
