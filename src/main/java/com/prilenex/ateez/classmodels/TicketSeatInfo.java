/*
 * Gson-mapped seat of a ticket: an id and a title. Both start non-null, so readers can use them
 * before JSON fills them in.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TicketSeatInfo implements Serializable {
    @SerializedName("seatId")
    private String seatId = new String();
    @SerializedName("seatTitle")
    private String seatTitle = new String();

    public String getSeatId() {
        return seatId;
    }

    public String getSeatTitle() {
        return seatTitle;
    }
}
