/*
 * Response wrapper whose desData carries the nested version details.
 */
package com.dalrizo.foracar.baseviewmodule.model;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class VersionData extends HttpResponseCommonData {

    public VersionInfo desData;
}
