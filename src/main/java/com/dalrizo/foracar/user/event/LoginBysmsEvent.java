/*
 * Serializable event that carries a UserAccountData result for SMS login; the constructor stores
 * the given reference without copying it.
 */
package com.dalrizo.foracar.user.event;

import com.dalrizo.foracar.user.model.UserAccountData;

import java.io.Serializable;

public class LoginBysmsEvent implements Serializable {
    public UserAccountData accountData;

    public LoginBysmsEvent(UserAccountData accountData) {
        this.accountData = accountData;
    }
}
