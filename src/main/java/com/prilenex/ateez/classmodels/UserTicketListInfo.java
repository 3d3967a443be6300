/*
 * Gson-mapped page of a user's tickets. Gson fills pageInfo, but it has no getter, so only the
 * user id and the UserTicketInfo list can be read.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTicketListInfo implements Serializable {
    @SerializedName("userId")
    private String userId;

    @SerializedName("pageInfo")
    private PageInfo pageInfo;

    @SerializedName("userTicketList")
    private ArrayList<UserTicketInfo> userTicketList;

    public String getUserId() {
        return userId;
    }

    public ArrayList<UserTicketInfo> getUserTicketList() {
        return userTicketList;
    }
}
