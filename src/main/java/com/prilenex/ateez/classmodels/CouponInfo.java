/*
 * Pairs a user id with one Coupon; Gson fills both fields, and absent keys stay null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponInfo implements  Serializable {
    @SerializedName("couponInfo")
    private Coupon couponInfo;
    @SerializedName("userId")
    private String userId;

    public Coupon getCouponInfo() {
        return couponInfo;
    }

    public String getUserId() {
        return userId;
    }
}
