/*
 * Registers the "user" plugin with getUserId and getUserInfo handlers and an onCommand hook, whose
 * bodies are all empty, so calling any of them sends nothing back to the page.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;

@PluginClassAnnotation(value = "user")
public class LAUserPlugin extends LABasePlugin {

    @Override
    protected void onCommand(LACommandInfo command) {
    }

    @PluginAnnotation(handName = "getUserId")
    public void getUserId(LACommandInfo command) {
    }

    @PluginAnnotation(handName = "getUserInfo")
    public void getUserInfo(LACommandInfo command) {

    }
}
