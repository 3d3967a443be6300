/*
 * A user's tickets for one concert as read by Gson; concertInfo and userId can also be replaced
 * later through the setters.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ConcertTicketListInfo implements Serializable {
    /**
     * The defaults are an empty string, an empty ConcertInfo and an empty list, so the getters
     * return non-null values when a key is missing.
     */
    @SerializedName("userId")
    private String userId = new String();
    @SerializedName("concertInfo")
    private ConcertInfo concertInfo = new ConcertInfo();
    @SerializedName("concertTicketList")
    private ArrayList<TicketInfo> concertTicketList = new ArrayList<TicketInfo>();

    public ConcertInfo getConcertInfo() {
        return concertInfo;
    }

    public ArrayList<TicketInfo> getConcertTicketList() {
        return concertTicketList;
    }

    public String getUserId() {
        return userId;
    }

    public void setConcertInfo(ConcertInfo concertInfo) {
        this.concertInfo = concertInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
