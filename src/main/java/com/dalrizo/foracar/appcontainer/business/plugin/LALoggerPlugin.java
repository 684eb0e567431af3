/*
 * Writes the JSON the page sends with the "logger" command to the debug log through LogUtil, as
 * its toString text, and sends no reply.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;

@PluginClassAnnotation("logger")
public class LALoggerPlugin extends LABasePlugin {

    @PluginAnnotation(handName = "logger")
    public void logger(LACommandInfo commandInfo) {
        LogUtil.d(commandInfo.responseData.toString());
    }

    @Override
    protected void onCommand(LACommandInfo commandInfo) {

    }
}
