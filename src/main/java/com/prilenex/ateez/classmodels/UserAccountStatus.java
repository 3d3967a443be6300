/*
 * Gson-mapped user id and account status string. Neither has a default, so either one is null when
 * the response omits it.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAccountStatus implements Serializable {
    @SerializedName("userId")
    private String userId;

    @SerializedName("userAccountStatus")
    private String userAccountStatus;

    public String getUserAccountStatus() {
        return userAccountStatus;
    }

    public String getUserId() {
        return userId;
    }
}
