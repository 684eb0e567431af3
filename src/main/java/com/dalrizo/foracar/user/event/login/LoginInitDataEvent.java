/*
 * Serializable event that carries one LoginInitData in a public, mutable field; the constructor
 * assigns the reference directly and accepts null.
 */
package com.dalrizo.foracar.user.event.login;

import com.dalrizo.foracar.user.model.login.LoginInitData;

import java.io.Serializable;

public class LoginInitDataEvent implements Serializable {
    public LoginInitData loginInitData;

    public LoginInitDataEvent(LoginInitData loginInitData) {
        this.loginInitData = loginInitData;
    }
}
