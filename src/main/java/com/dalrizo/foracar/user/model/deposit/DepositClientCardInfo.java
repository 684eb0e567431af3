/*
 * Holds a card list, one selected card, available operations, an unbind URL and an authState int
 * that defaults to 0.
 */
package com.dalrizo.foracar.user.model.deposit;

import java.util.List;

public class DepositClientCardInfo {
    public List<DepositCardInfo> bankCardList;
    public String toast;
    public List<DepositOperateInfo> operationList;
    public String unbindUrl;
    public DepositCardInfo bankCardInfo;
    public int authState;
}
