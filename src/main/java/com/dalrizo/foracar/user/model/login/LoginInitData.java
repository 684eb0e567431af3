/*
 * Login init response whose desData carries the menu bar and protocol lists.
 */
package com.dalrizo.foracar.user.model.login;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class LoginInitData extends HttpResponseCommonData {
    public LoginInitListInfo desData;
}
