/*
 * Response wrapper whose desData carries the tab and splash configuration.
 */
package com.dalrizo.foracar.baseviewmodule.model;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class AppConfigData extends HttpResponseCommonData{
    public AppConfigInfo desData;
}
