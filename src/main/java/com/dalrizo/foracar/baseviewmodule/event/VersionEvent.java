/*
 * Carries the parsed app.version.check response, which ApiService.checkVersion posts on EventBus.
 */
package com.dalrizo.foracar.baseviewmodule.event;

import com.dalrizo.foracar.baseviewmodule.model.VersionData;

public class VersionEvent {
    public VersionData version;
    public VersionEvent(VersionData version){
        this.version = version;
    }
}
