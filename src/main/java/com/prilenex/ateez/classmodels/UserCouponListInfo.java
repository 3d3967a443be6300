/*
 * Gson-mapped page of a user's coupons: the user id, the PageInfo for this page and the Coupon
 * list. No field has a default, so any of them may be null when the response omits it.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCouponListInfo implements Serializable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("pageInfo")
    private PageInfo pageInfo;
    @SerializedName("userCouponList")
    private ArrayList<Coupon> userCouponList;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public ArrayList<Coupon> getUserCouponList() {
        return userCouponList;
    }

    public String getUserId() {
        return userId;
    }
}
