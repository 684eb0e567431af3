/*
 * Bank display strings plus a nested DepositCardInitInfo, reached through bankCardInfo.
 */
package com.dalrizo.foracar.user.model.deposit;

public class DepositCardClientInfo {
    public String bankIcon;
    public String bankDesc;
    public String bindCardUrl;
    public DepositCardInitInfo bankCardInfo;
}
