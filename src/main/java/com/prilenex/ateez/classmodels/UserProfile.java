/*
 * Gson-mapped profile of a user: name, birth and gender. All are kept as Strings that start
 * non-null, so no date or enum parsing happens here.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {
    @SerializedName("profileName")
    private String profileName = new String();
    @SerializedName("profileBirth")
    private String profileBirth = new String();
    @SerializedName("profileGender")
    private String profileGender = new String();

    public String getProfileBirth() {
        return profileBirth;
    }

    public String getProfileGender() {
        return profileGender;
    }

    public String getProfileName() {
        return profileName;
    }
}
