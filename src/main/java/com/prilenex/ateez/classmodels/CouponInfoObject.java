/*
 * Response envelope whose resContext carries one user's coupon; Gson fills all three public
 * fields.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponInfoObject implements Serializable {
    @SerializedName("resContext")
    public CouponInfo resContext;
    @SerializedName("resResult")
    public Result resResult;
    @SerializedName("resType")
    public String resType;
}
