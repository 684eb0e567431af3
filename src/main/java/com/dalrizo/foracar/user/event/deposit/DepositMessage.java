/*
 * Holds a single text string; unlike the deposit data events beside it, it does not implement
 * Serializable.
 */
package com.dalrizo.foracar.user.event.deposit;

public class DepositMessage{
    public String text;

    public DepositMessage(String text) {
        this.text = text;
    }
}
