package com.dalrizo.foracar.user.facade;

import com.dalrizo.foracar.httpmodule.request.RequestManager;
import com.dalrizo.foracar.user.session.BankCardApi;

/**
 * Each method forwards to the BankCardApi or RequestManager call of the same name.
 */
public class UserServiceImpl implements UserService {
    @Override
    public void queryBankCards() {
        BankCardApi.getInstance().queryBankCards();
    }

    @Override
    public void cancelRequest(int sign) {
        RequestManager.getInstance().cancelRequest(sign);
    }

    @Override
    public void querySupportBankCards(String platformId) {
        BankCardApi.getInstance().querySupportBankCards(platformId);
    }

    @Override
    public void bindBankCard(String bankAccount, String ownerIdNo, String ownerName) {
        // Mobile and platform id are passed as empty strings; the five-argument form supplies them.
        BankCardApi.getInstance().bindBankCard(bankAccount, ownerIdNo, ownerName, "", "");
    }

    @Override
    public void bindBankCard(String bankAccount, String ownerIdNo, String ownerName, String mobile, String platformId) {
        BankCardApi.getInstance().bindBankCard(bankAccount, ownerIdNo, ownerName, mobile, platformId);
    }

    @Override
    public void queryBankCardInfo() {
        BankCardApi.getInstance().queryBankCardInfo();
    }
}
