package com.dalrizo.foracar.appcontainer.business.plugin;

import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.event.PluginFlag;
import com.dalrizo.foracar.appcontainer.event.PluginResult;
import com.dalrizo.foracar.appcontainer.event.PluginState;

import org.greenrobot.eventbus.EventBus;

/**
 * @param string appservice
 * @apiDefine LAAppServicePlugin_ (参数)LAAppServicePlugin 页面服务插件
 */
@PluginClassAnnotation("appservice")
public class LAAppServicePlugin extends LABasePlugin {

    @Override
    protected void onCommand(LACommandInfo cmdInfo) {
    }

    /**
     * @api {对js回调} /userEntrustService service-userEntrustService 委托登录校验
     * @apiGroup 服务
     * @apiParamExample {json} 实例:
     * LAService.getService().callNative("appservice", "userEntrustService", "", function (data) {
     * alert(JSON.stringify(data));
     * });
     * @apiDescription 委托登录校验 详见service-userEntrustService
     */
    @PluginAnnotation(handName = "userEntrustService")
    public void userEntrustService(LACommandInfo cmdInfo) {
        // Only posts a PluginResult on the default EventBus. No JS callback is sent from here, so
        // any reply comes from that event's subscriber.
        EventBus.getDefault().post(new PluginResult());
    }

    /**
     * @api {对js回调} /appUpateService service-appUpateService  检查app更新
     * @apiGroup 服务
     * @apiParamExample {json} 实例:
     * LAService.getService().callNative("appservice",
     * "appUpateService", "", function(data){
     * alert(JSON.stringify(data));
     * });
     * @apiDescription 检查app更新  详见service-appUpateService
     */
    @PluginAnnotation(handName = "appUpateService")
    public void appUpateService(LACommandInfo cmdInfo) {
        // Same pattern: posts a PluginState event and sends no callback from this method.
        EventBus.getDefault().post(new PluginState());
    }

    /**
     * @api {对js回调} /appSystemConfigService service-appSystemConfigService 初始化应用配置
     * @apiGroup 服务
     * @apiParamExample {json} 实例:
     * LAService.getService().callNative("appservice",
     * "appSystemConfigService", "", function(data){
     * alert(JSON.stringify(data));
     * });
     * @apiDescription 初始化应用配置  详见service-appSystemConfigService
     */
    @PluginAnnotation(handName = "appSystemConfigService")
    public void appSystemConfigService(LACommandInfo cmdInfo) {
        // Posts a PluginFlag event. The event carries nothing from cmdInfo, so a subscriber cannot
        // reach its callbackId.
        EventBus.getDefault().post(new PluginFlag());
    }
}
