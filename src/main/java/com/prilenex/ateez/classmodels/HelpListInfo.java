/*
 * One page of help entries for an artist: the artist name, a PageInfo holding index and size as
 * strings, and the entry list, which is null when its key is absent.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HelpListInfo implements Serializable {
    @SerializedName("artistName")
    private String artistName;

    @SerializedName("pageInfo")
    private PageInfo pageInfo;

    @SerializedName("helpList")
    private ArrayList<HelpInfo> helpList;

    public String getArtistName() {
        return this.artistName;
    }

    public ArrayList<HelpInfo> getHelpList() {
        return this.helpList;
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }
}
