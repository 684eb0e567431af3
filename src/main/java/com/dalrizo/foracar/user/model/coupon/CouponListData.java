/*
 * Response model that extends HttpResponseCommonData and adds a CouponListInfo payload in desData.
 */
package com.dalrizo.foracar.user.model.coupon;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class CouponListData extends HttpResponseCommonData {
    public CouponListInfo desData;
}
