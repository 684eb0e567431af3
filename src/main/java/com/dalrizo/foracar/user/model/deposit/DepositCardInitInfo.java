/*
 * Card details nested in DepositCardClientInfo.bankCardInfo: bank, branch, province, city and
 * owner strings, with a numeric id.
 */
package com.dalrizo.foracar.user.model.deposit;

public class DepositCardInitInfo {
    public String backgroundImg;
    public String clientNo;
    public String openCityName;
    public String ownerIdNo;
    public String openProvCode;
    public String openProvName;
    public String cardId;
    public String bankAccount;
    public String openBankName;
    public String openBankCode;
    public String cardType;
    public String openSubBankName;
    public String openSubBankCode;
    public String ownerName;
    public String logoImg;
    public String openCityCode;
    public String ownerMobile;
    /**
     * A primitive long, so it reads 0 when unset, while the String fields stay null.
     */
    public long id;

//    托管状态
    private String entrustStatus;

//    银行卡相关信息
    private String bankNameShow;
    private String bankAccountShow;
    private String bankNamePinyinShow;
}
