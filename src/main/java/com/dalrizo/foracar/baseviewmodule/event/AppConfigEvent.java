/*
 * Carries the system configuration parsed from the app.system.config response, which
 * ApiService.loadSystemConfig posts on EventBus.
 */
package com.dalrizo.foracar.baseviewmodule.event;

import com.dalrizo.foracar.baseviewmodule.model.AppConfigData;

public class AppConfigEvent {
    public AppConfigData config;
    public AppConfigEvent(AppConfigData data){
        this.config = data;
    }
}
