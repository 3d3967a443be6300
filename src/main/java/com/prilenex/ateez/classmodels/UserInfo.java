/*
 * Gson-mapped full user record that combines the id, UserAuth, UserActivity, UserProfile and a
 * DeviceInfo list. Every field starts as a new non-null object, so nested getters can be chained
 * before JSON arrives or when keys are missing.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable {
    @SerializedName("userId")
    private String userId = new String();
    @SerializedName("userAuth")
    private UserAuth userAuth = new UserAuth();
    @SerializedName("userActivity")
    private UserActivity userActivity = new UserActivity();
    @SerializedName("userProfile")
    private UserProfile userProfile = new UserProfile();
    @SerializedName("deviceInfoList")
    public ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();

    public UserActivity getUserActivity() {
        return userActivity;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public ArrayList<DeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public String getUserId() {
        return userId;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Replaces the whole auth object; passing null removes the non-null default that chained
     * getUserAuth calls depend on.
     */
    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }
}
