/*
 * Bound bank card record made up only of String fields; it appears both in the list and in the
 * single bankCardInfo of DepositClientCardInfo.
 */
package com.dalrizo.foracar.user.model.deposit;

public class DepositCardInfo {
    public String cardId;
    public String openBankCode;
    public String openSubBankName;
    public String backgroundImg;
    public String ownerMobile;
    public String status;
    public String openBankName;
    public String clientNo;
    public String ownerName;
    public String ownerIdNo;
    public String logoImg;
    public String bankAccount;

    /**
     * Display variants of the bank name and account, kept separate from the raw openBankName and
     * bankAccount fields above.
     */
    public String bankNameShow;
    public String bankAccountShow;
    public String bankNamePinyinShow;
}
