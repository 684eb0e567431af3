/*
 * Holds one text value, set at construction, as an event object.
 */
package com.dalrizo.foracar.weexmodule.event;

public class ActivityDialogEvent {

    public String text;

    public ActivityDialogEvent(String text) {
        this.text = text;
    }
}
