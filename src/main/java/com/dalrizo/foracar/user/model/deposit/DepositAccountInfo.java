/*
 * Serializable holder of three strings: userState, toast and url.
 */
package com.dalrizo.foracar.user.model.deposit;

import java.io.Serializable;

public class DepositAccountInfo implements Serializable {

    public String userState;
    public String toast;
    public String url;
}
