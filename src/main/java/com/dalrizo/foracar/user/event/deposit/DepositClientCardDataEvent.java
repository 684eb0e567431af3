/*
 * Serializable event that carries one DepositClientCardData in a public, mutable field; the
 * constructor assigns the reference directly and accepts null.
 */
package com.dalrizo.foracar.user.event.deposit;

import com.dalrizo.foracar.user.model.deposit.DepositClientCardData;

import java.io.Serializable;

public class DepositClientCardDataEvent implements Serializable {
    public DepositClientCardData cardData;

    public DepositClientCardDataEvent(DepositClientCardData cardData) {
        this.cardData = cardData;
    }
}
