/*
 * Opens a Weex page or other url as a floating layer, and closes the current one. showDialog
 * builds a router url the same way as ControlModule's jump methods, but with the weexDialog path,
 * so a ".js" bundle url opens in the dialog host and any other url is routed unchanged. back
 * simply finishes whatever ActivityStack holds as current.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import android.net.Uri;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;

/**
 * 浮层相关
 */
public class DialogModule extends WXModule {
    //显示浮层
    @JSMethod
    public void showDialog(String param) {
        String url = GsonUtil.getStringFromJsonStr(param, "url");
        String title = GsonUtil.getStringFromJsonElem(param, "title");
        boolean isShowTitle = GsonUtil.getBoolFromJsonElem(param, "isShowTitle", true);
        String jsParam = GsonUtil.getStringFromJsonStr(param, "jsParam");
        // An empty url opens nothing. There is no try/catch, so parsing or routing failures go
        // back through the bridge.
        if (!StringUtil.isEmpty(url)) {
            if (url.indexOf(".js") > -1 && url.endsWith(".js")) {
                WRouter.execute(ContextUtil.getActivity(), WRouter.getRouterScheme() + "://page/weexDialog?url=" + Uri.encode(url) +
                        "&title=" + Uri.encode(title) + "&isShowTitle=" + isShowTitle + "&jsParam=" + Uri.encode(jsParam), new RouterSchemeWebListener());
            } else {
                WRouter.execute(ContextUtil.getActivity(), url, new RouterSchemeWebListener());
            }
        }
    }

    //浮层返回上一页
    @JSMethod
    public void back() {
        // This closes whichever activity ActivityStack treats as current, not specifically one
        // opened by showDialog.
        ActivityStack.getInstance().finishCurrent();
    }
}
