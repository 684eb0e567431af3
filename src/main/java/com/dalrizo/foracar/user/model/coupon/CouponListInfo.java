/*
 * Holds a page of CouponItemInfo entries, a recommendUrl string and a hasNextPage flag.
 */
package com.dalrizo.foracar.user.model.coupon;

import java.util.List;

public class CouponListInfo {
    public boolean hasNextPage;
    public String recommendUrl;
    public List<CouponItemInfo> couponList;
}
