/*
 * Gson-mapped user id and device list. The list is public and also returned by its getter, and
 * neither field has a default.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserDeviceListInfo implements Serializable {
    @SerializedName("userId")
    private String userId;

    @SerializedName("userDeviceList")
    public ArrayList<DeviceInfo> userDeviceList;

    public ArrayList<DeviceInfo> getUserDeviceList() {
        return userDeviceList;
    }

    public String getUserId() {
        return userId;
    }
}
