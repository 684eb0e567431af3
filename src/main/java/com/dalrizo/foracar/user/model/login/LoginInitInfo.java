/*
 * One protocol entry of the login init data: its name, number and URL.
 */
package com.dalrizo.foracar.user.model.login;

public class LoginInitInfo {
    public String protocolName;
    public String protocolNo;
    public String protocolUrl;
}
