/*
 * Serializable event that carries a UserAccountData result for password login; the constructor
 * stores the given reference without copying it.
 */
package com.dalrizo.foracar.user.event;

import com.dalrizo.foracar.user.model.UserAccountData;

import java.io.Serializable;

public class LoginByPswEvent implements Serializable {
    public UserAccountData accountData;

    public LoginByPswEvent(UserAccountData accountData) {
        this.accountData = accountData;
    }
}
