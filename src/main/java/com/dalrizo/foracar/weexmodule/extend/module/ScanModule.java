/*
 * scan stores the JavaScript callback, registers with EventBus and opens the scan page through the
 * router. A OneScanEvent with a non-null result is passed to the stored callback, and the module
 * unregisters when its activity is destroyed.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import com.google.zxing.client.android.OneScanEvent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 扫描模块
 */
public class ScanModule extends WXModule {

    private JSCallback jsCallback;

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(OneScanEvent event) {
        String msg = event.result;
        if (msg != null) {
            if (jsCallback != null) {
                jsCallback.invoke(msg);
            }
        }
    }

    @JSMethod
    public void scan(JSCallback jsCallback) {
        this.jsCallback = jsCallback;
        // The isRegistered check lets scan be called repeatedly, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //打开扫描界面
        WRouter.execute(ContextUtil.getActivity(), WRouter.getRouterScheme() + "://page/scan",
                new RouterSchemeWebListener());
    }

}
