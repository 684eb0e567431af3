/*
 * Response model that extends HttpResponseCommonData and adds a UserConfigInfo payload in desData.
 */
package com.dalrizo.foracar.user.model;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class UserConfigData extends HttpResponseCommonData {
    public UserConfigInfo desData;
}
