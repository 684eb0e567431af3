/*
 * Wraps an arbitrary payload object, set at construction, as an event object.
 */
package com.dalrizo.foracar.weexmodule.event;

public class DepositCardWeexEvent {

    public Object payload;

    public DepositCardWeexEvent(Object payload) {
        this.payload = payload;
    }
}
