/*
 * Gson-mapped sign-in identity of a user: id, name, email, photo and provider strings, each
 * starting non-null. Every field has a setter, so callers can build or change one by hand, and
 * UserInfo.setUserAuth accepts such an object as a replacement.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAuth implements Serializable {
    @SerializedName("authId")
    private String authId = new String();
    @SerializedName("authName")
    private String authName = new String();
    @SerializedName("authEmail")
    private String authEmail = new String();
    @SerializedName("authPhoto")
    private String authPhoto = new String();
    @SerializedName("authProvider")
    private String authProvider = new String();

    public String getAuthEmail() {
        return authEmail;
    }

    public String getAuthId() {
        return authId;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthPhoto() {
        return authPhoto;
    }

    public String getAuthProvider() {
        return authProvider;
    }

    /**
     * Each setter stores the value as given, including null, which replaces the field's non-null
     * default.
     */
    public void setAuthEmail(String authEmail) {
        this.authEmail = authEmail;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setAuthPhoto(String authPhoto) {
        this.authPhoto = authPhoto;
    }

    public void setAuthProvider(String authProvider) {
        this.authProvider = authProvider;
    }
}
