/*
 * Response model that extends HttpResponseCommonData and adds a UserInfo payload in desData.
 */
package com.dalrizo.foracar.user.model;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class UserAccountData extends HttpResponseCommonData {
    public UserInfo desData;
}
