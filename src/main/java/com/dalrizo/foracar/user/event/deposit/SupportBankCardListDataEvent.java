/*
 * Serializable event that carries one SupportBankCardListData in a public, mutable field; the
 * constructor assigns the reference directly with no null check and no copy.
 */
package com.dalrizo.foracar.user.event.deposit;

import com.dalrizo.foracar.user.model.deposit.SupportBankCardListData;

import java.io.Serializable;

public class SupportBankCardListDataEvent implements Serializable {
    public SupportBankCardListData supportListData;

    public SupportBankCardListDataEvent(SupportBankCardListData supportListData) {
        this.supportListData = supportListData;
    }
}
