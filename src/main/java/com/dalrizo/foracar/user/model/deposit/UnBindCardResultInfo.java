/*
 * Unbind outcome: an isCardChanging flag, false when unset, together with errorMsg and actionUrl
 * strings.
 */
package com.dalrizo.foracar.user.model.deposit;

public class UnBindCardResultInfo {
    public boolean isCardChanging;
    public String errorMsg;
    public String actionUrl;
}
