/*
 * Gson response envelope: a resType string, a Result status carrying an error code, and a
 * SyncPlayApprovalInfo payload in resContext.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SyncPlayApprovalInfoObject implements Serializable {
    @SerializedName("resType")
    public String resType;

    @SerializedName("resResult")
    public Result resResult;

    @SerializedName("resContext")
    public SyncPlayApprovalInfo resContext;
}
