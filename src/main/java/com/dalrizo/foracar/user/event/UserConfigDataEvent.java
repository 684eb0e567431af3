/*
 * Serializable event that wraps a UserConfigData; the public field is mutable, and the constructor
 * assigns it directly with no null check.
 */
package com.dalrizo.foracar.user.event;

import com.dalrizo.foracar.user.model.UserConfigData;

import java.io.Serializable;

public class UserConfigDataEvent implements Serializable {
    public UserConfigData configData;

    public UserConfigDataEvent(UserConfigData configData) {
        this.configData = configData;
    }
}
