/*
 * Response envelope of resType and a Result, whose resContext carries the UserAccountStatus of one
 * user.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAccountStatusObject implements Serializable {
    @SerializedName("resType")
    public String resType;
    @SerializedName("resResult")
    public Result resResult;
    @SerializedName("resContext")
    public UserAccountStatus resContext;
}
