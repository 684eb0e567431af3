/*
 * Holds only an actionUrl string; it is the payload of BindCardResultData.
 */
package com.dalrizo.foracar.user.model.deposit;

public class BindCardResult {
    public String actionUrl;
}
