/*
 * Gson-mapped pairing of a user id with its UserAuth. Neither has a default, so both are null when
 * absent.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAuthInfo implements Serializable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("userAuth")
    private UserAuth userAuth;

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public String getUserId() {
        return userId;
    }
}
