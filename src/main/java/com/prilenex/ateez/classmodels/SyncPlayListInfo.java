/*
 * One page of sync play entries for an artist, shaped like the help and notice pages: the artist
 * name, a PageInfo with string index and size, and the list, which is null when absent.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SyncPlayListInfo implements Serializable {
    @SerializedName("artistName")
    private String artistName;

    @SerializedName("pageInfo")
    private PageInfo pageInfo;

    @SerializedName("syncPlayList")
    private ArrayList<SyncPlayInfo> syncPlayList;

    public String getArtistName() {
        return this.artistName;
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public ArrayList<SyncPlayInfo> getSyncPlayList() {
        return this.syncPlayList;
    }
}
