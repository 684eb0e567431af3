package com.dalrizo.foracar.pushmodule;

/**
 * Posted when the push channel hands out its registration id; MyApplication then starts
 * RegisterPushIdService to report it.
 */
public class RegistrationIdEvent {
    /**
     * Nothing checks regId; an empty or null id is carried as given.
     */
    public String regId;

    public RegistrationIdEvent(String regId) {
        this.regId = regId;
    }
}
