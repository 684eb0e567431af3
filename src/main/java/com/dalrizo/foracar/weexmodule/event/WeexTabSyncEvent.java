/*
 * Carries no data; AppServiceModule posts it on EventBus when a script calls
 * appSystemConfigService.
 */
package com.dalrizo.foracar.weexmodule.event;

/**
 系统配置服务发出的事件
 */
public class WeexTabSyncEvent {

    public WeexTabSyncEvent() {
    }

}
