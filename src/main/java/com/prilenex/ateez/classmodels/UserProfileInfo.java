/*
 * Gson-mapped pairing of a user id with a UserProfile. Both lack defaults, so each is null when
 * omitted.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfileInfo implements Serializable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("userProfile")
    private UserProfile userProfile;

    public String getUserId() {
        return userId;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
