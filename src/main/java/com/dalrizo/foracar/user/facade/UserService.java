package com.dalrizo.foracar.user.facade;

/**
 * Facade of the bank card screens; UserServiceImpl forwards each call to the BankCardApi or
 * RequestManager call of the same name.
 */
public interface UserService {

    void queryBankCards();
    void cancelRequest(int sign);
    void querySupportBankCards(String platformId);
    void bindBankCard(String bankAccount, String ownerIdNo, String ownerName);
    void bindBankCard(String bankAccount, String ownerIdNo, String ownerName, String mobile, String platformId);
    void queryBankCardInfo();


}
