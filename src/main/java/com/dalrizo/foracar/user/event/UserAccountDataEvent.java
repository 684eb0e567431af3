/*
 * Serializable event that wraps a UserAccountData; the public field is mutable, and the
 * constructor assigns it directly with no null check.
 */
package com.dalrizo.foracar.user.event;

import com.dalrizo.foracar.user.model.UserAccountData;

import java.io.Serializable;

public class UserAccountDataEvent implements Serializable {
    public UserAccountData accountData;

    public UserAccountDataEvent(UserAccountData accountData) {
        this.accountData = accountData;
    }
}
