/*
 * Holds a single text string; unlike ApplyWorkOrderIdDataEvent, it does not implement
 * Serializable.
 */
package com.dalrizo.foracar.user.event.modifyCell;

public class ModifyCellMessage {
    public String text;

    public ModifyCellMessage(String text) {
        this.text = text;
    }
}
