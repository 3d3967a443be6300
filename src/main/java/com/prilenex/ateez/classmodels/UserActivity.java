/*
 * Gson-mapped activity figures for a user: attendance, device, ticket, sync, coupon and reward
 * counts plus a point value. Every figure is held as a String rather than a number, so callers
 * must parse it before doing arithmetic. Each one starts non-null before JSON is applied and keeps
 * that default when its key is missing.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserActivity implements Serializable {
    @SerializedName("attendCount")
    private String attendCount = new String();
    @SerializedName("deviceCount")
    private String deviceCount = new String();
    @SerializedName("ticketCount")
    private String ticketCount = new String();
    @SerializedName("syncCount")
    private String syncCount = new String();
    @SerializedName("couponCount")
    private String couponCount = new String();
    @SerializedName("rewardCount")
    private String rewardCount = new String();
    @SerializedName("conePoint")
    private String conePoint = new String();

    public String getAttendCount() {
        return attendCount;
    }

    public String getConePoint() {
        return conePoint;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public String getRewardCount() {
        return rewardCount;
    }

    public String getSyncCount() {
        return syncCount;
    }

    public String getTicketCount() {
        return ticketCount;
    }
}
