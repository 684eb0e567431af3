/*
 * Serializable coupon entry whose JSON keys are fixed through Gson's @SerializedName; each key
 * matches its field name, so renaming a field does not change the JSON mapping.
 */
package com.dalrizo.foracar.user.model.coupon;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponItemInfo implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("price")
    public String price;
    @SerializedName("desc")
    public String desc;
    /**
     * Gson matches this key exactly as written; a response that uses any other key leaves the
     * field null.
     */
    @SerializedName("counponNo")
    public String counponNo;
    @SerializedName("effectTimeDesc")
    public String effectTimeDesc;
    @SerializedName("useRangeDesc")
    public String useRangeDesc;
    /**
     * status and expireFlag are primitive ints, so they read 0 when absent.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("statusStr")
    public String statusStr;
    @SerializedName("expireFlag")
    public int expireFlag;
    @SerializedName("canSelect")
    public boolean canSelect;
}
