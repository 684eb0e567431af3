/*
 * Wrapper holding one UserEntrustInfo; it is the desData payload of UserEntrustData.
 */
package com.dalrizo.foracar.user.model.deposit;

public class UserEntrustResultInfo {
    public UserEntrustInfo userEntrustInfo;
}
