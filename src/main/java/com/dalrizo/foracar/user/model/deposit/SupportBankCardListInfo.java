/*
 * Holds only the list of SupportBankCardInfo entries; the list is null when unset.
 */
package com.dalrizo.foracar.user.model.deposit;

import java.util.List;

public class SupportBankCardListInfo {
    public List<SupportBankCardInfo> supportBankList;
}
