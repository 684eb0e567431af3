/*
 * Gives Weex scripts three no-argument methods that each post a new, empty event on the default
 * EventBus. Native subscribers to those event types react to them, and nothing is returned to the
 * script.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.weexmodule.event.EntrustEvent;
import com.dalrizo.foracar.weexmodule.event.WeexRefreshEvent;
import com.dalrizo.foracar.weexmodule.event.WeexTabSyncEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户端公共服务
 */

public class AppServiceModule extends WXModule {

    /**
     * Posts WeexRefreshEvent; the EventBus settings of its subscribers decide delivery and
     * threading.
     */
    @JSMethod()
    public void appUpateService() {
        EventBus.getDefault().post(new WeexRefreshEvent());
    }


    @JSMethod()
    public void userEntrustService() {
        EventBus.getDefault().post(new EntrustEvent());
    }

    @JSMethod()
    public void appSystemConfigService() {
        EventBus.getDefault().post(new WeexTabSyncEvent());
    }


}
