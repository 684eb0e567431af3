/*
 * Response model that extends HttpResponseCommonData and adds a SupportBankCardListInfo payload in
 * desData, holding the list of supported banks.
 */
package com.dalrizo.foracar.user.model.deposit;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class SupportBankCardListData extends HttpResponseCommonData {
    public SupportBankCardListInfo desData;
}
