/*
 * Serializable event that carries one BindCardResultData in a public, mutable field; the
 * constructor assigns the reference directly and accepts null.
 */
package com.dalrizo.foracar.user.event.deposit;

import com.dalrizo.foracar.user.model.deposit.BindCardResultData;

import java.io.Serializable;

public class BindCardResultDataEvent implements Serializable {
    public BindCardResultData bindCardResultData;

    public BindCardResultDataEvent(BindCardResultData bindCardResultData) {
        this.bindCardResultData = bindCardResultData;
    }
}
