/*
 * Declares three server actions: device activation, version check and system configuration load.
 */
package com.dalrizo.foracar.baseviewmodule.handler;

public interface ActionHandler {
    void activateDevice();
    void checkVersion();
    void loadSystemConfig();
}
