/*
 * Event object carrying one integer status code set at construction.
 */
package com.dalrizo.foracar.appcommon.event;

public class StatusEvent {

    public int code;
    public StatusEvent(int code) {
        this.code = code;
    }
}
