/*
 * Response envelope of resType and a Result, whose resContext carries the full UserInfo.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoObject implements Serializable {
    @SerializedName("resType")
    public String resType;
    @SerializedName("resResult")
    public Result resResult;
    @SerializedName("resContext")
    public UserInfo resContext;
}
