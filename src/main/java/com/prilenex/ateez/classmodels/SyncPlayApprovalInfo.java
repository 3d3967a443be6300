/*
 * Approval payload for a sync play: a user id and the SyncPlayInfo concerned, plus its own
 * resResult in addition to the one in the enclosing envelope.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SyncPlayApprovalInfo implements Serializable {
    @SerializedName("resResult")
    public Result resResult;

    @SerializedName("userId")
    private String userId;

    @SerializedName("syncPlayInfo")
    private SyncPlayInfo syncPlayInfo;

    public SyncPlayInfo getSyncPlayInfo() {
        return this.syncPlayInfo;
    }

    public String getUserId() {
        return this.userId;
    }
}
