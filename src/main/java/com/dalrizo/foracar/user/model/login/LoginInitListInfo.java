/*
 * Payload of LoginInitData, holding menu bar items and protocol entries as two lists.
 */
package com.dalrizo.foracar.user.model.login;

import java.util.List;

public class LoginInitListInfo {
    public List<MenuBarData> menuBar;
    public List<LoginInitInfo> protocolList;
}
