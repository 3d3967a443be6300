/*
 * One page of concerts for an artist, filled by Gson from the keys named below.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ConcertListInfo implements Serializable {
    @SerializedName("artistName")
    private String artistName;
    @SerializedName("concertAvailable")
    private Boolean concertAvailable;
    /**
     * These fields have no initializers, so a key absent from the JSON leaves the name, list or
     * page info null, and callers must check for that.
     */
    @SerializedName("concertList")
    private ArrayList<ConcertInfo> concertList;
    @SerializedName("pageInfo")
    private PageInfo pageInfo;

    public String getArtistName() {
        return artistName;
    }

    public ArrayList<ConcertInfo> getConcertList() {
        return concertList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
