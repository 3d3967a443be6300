/*
 * Gson-mapped user id together with that user's list of UserMobile records. Both lack defaults and
 * stay null when the response omits them.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMobileListInfo implements Serializable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("userMobileList")
    private ArrayList<UserMobile> userMobileList;

    public String getUserId() {
        return userId;
    }

    public ArrayList<UserMobile> getUserMobileList() {
        return userMobileList;
    }
}
