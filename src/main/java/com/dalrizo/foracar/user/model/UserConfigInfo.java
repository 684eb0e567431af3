/*
 * Configuration payload inside UserConfigData: the user's account, three lists of
 * UserMenuItemInfo, several counters, a serviceCall string and UserEntrustInfo.
 */
package com.dalrizo.foracar.user.model;

import com.dalrizo.foracar.user.model.deposit.UserEntrustInfo;

import java.util.List;

public class UserConfigInfo {
    public UserAccountInfo user;
    public List<UserMenuItemInfo> baseMenuBar;
    public List<UserMenuItemInfo> menuListOne;
    public List<UserMenuItemInfo> menuListTwo;

    /**
     * These counters are primitive ints, so an unset count reads as 0, not null.
     */
    public int couponNum;
    public int newCouponNum;
    public int cardNum;
    public int messageCount;
    public String serviceCall;
    public UserEntrustInfo userEntrustInfo;
}
