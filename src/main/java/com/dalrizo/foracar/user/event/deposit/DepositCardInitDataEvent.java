/*
 * Serializable event that carries one DepositCardInitData in a public, mutable field; the
 * constructor assigns the reference directly and accepts null.
 */
package com.dalrizo.foracar.user.event.deposit;

import com.dalrizo.foracar.user.model.deposit.DepositCardInitData;

import java.io.Serializable;

public class DepositCardInitDataEvent implements Serializable {
    public DepositCardInitData cardInitData;

    public DepositCardInitDataEvent(DepositCardInitData cardInitData) {
        this.cardInitData = cardInitData;
    }
}
