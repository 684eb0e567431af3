/*
 * Handles http(s) links passed on by WRouter.execute by opening one of two activities in the app's
 * own package, with the link in the "url" extra.
 */
package com.dalrizo.foracar.routermodule.routerConfig;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrizo.foracar.routermodule.util.OnRouterSchemeListener;
import com.dalrizo.foracar.routermodule.util.RouterURL;

/**
 * 处理http协议的监听者<br>
 */
public class RouterSchemeWebListener implements OnRouterSchemeListener {
    @Override
    public void onHttpUrl(Context context, RouterURL url, final String condition) {
        if (url == null || TextUtils.isEmpty(url.mUrl)) return;
        Intent intent;
        // A link whose text ends in ".js" goes to the Weex page; every other link opens the
        // container page.
        if (url.mUrl.indexOf(".js") > -1 && url.mUrl.endsWith(".js")) {
            intent = new Intent();
            // NEW_TASK lets startActivity work when the given context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url.mUrl);
            intent.setClassName(context.getPackageName(), "com.dalrizo.foracar.weexmodule.view.WeexActivity");

        } else {
            //进入容器
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url.mUrl);
            intent.setClassName(context.getPackageName(), "com.dalrizo.foracar.appcontainer.business.LABridgeActivity");

        }
        context.startActivity(intent);
    }
}
