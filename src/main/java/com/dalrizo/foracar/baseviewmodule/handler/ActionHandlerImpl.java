/*
 * Forwards each action to the matching method of the ApiService singleton. Those methods return
 * nothing, so results reach callers only as EventBus events posted on success.
 */
package com.dalrizo.foracar.baseviewmodule.handler;

import com.dalrizo.foracar.baseviewmodule.manager.ApiService;

public class ActionHandlerImpl implements ActionHandler{
    @Override
    public void activateDevice() {
        ApiService.getInstance().activateDevice();
    }

    @Override
    public void checkVersion() {
        ApiService.getInstance().checkVersion();
    }

    @Override
    public void loadSystemConfig() {
        ApiService.getInstance().loadSystemConfig();
    }
}
