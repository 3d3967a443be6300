/*
 * Gson-mapped page of a user's sync-play entries: the user id, PageInfo and a SyncPlayInfo list.
 * None of these has a default, so each is null when the response leaves it out.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserSyncPlayListInfo implements Serializable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("pageInfo")
    private PageInfo pageInfo;
    @SerializedName("userSyncPlayList")
    private ArrayList<SyncPlayInfo> userSyncPlayList;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getUserId() {
        return userId;
    }

    public ArrayList<SyncPlayInfo> getUserSyncPlayList() {
        return userSyncPlayList;
    }
}
