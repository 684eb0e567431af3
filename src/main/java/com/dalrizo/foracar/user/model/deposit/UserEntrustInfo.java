/*
 * Entrust state held in three strings; it is also embedded in UserConfigInfo.
 */
package com.dalrizo.foracar.user.model.deposit;

public class UserEntrustInfo {
    public String toast;
    public String userEntrustState;
    public String url;
}
