/*
 * A coupon as read by Gson: title, description, reward, serial and registration date, all kept as
 * strings. No field has a default, so any key missing from the JSON leaves its getter returning
 * null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Serializable {
    @SerializedName("couponDescription")
    private String couponDescription;
    @SerializedName("couponRegDate")
    private String couponRegDate;
    @SerializedName("couponReward")
    private String couponReward;
    @SerializedName("couponSerial")
    private String couponSerial;
    @SerializedName("couponTitle")
    private String couponTitle;

    public String getCouponDescription() {
        return couponDescription;
    }

    public String getCouponRegDate() {
        return couponRegDate;
    }

    public String getCouponReward() {
        return couponReward;
    }

    public String getCouponSerial() {
        return couponSerial;
    }

    public String getCouponTitle() {
        return couponTitle;
    }
}
