/*
 * Gson-mapped pairing of one TicketInfo with its ConcertInfo. Unlike TicketInfo's own fields,
 * neither has a default, so either may be null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTicketInfo implements Serializable {
    @SerializedName("ticketInfo")
    private TicketInfo ticketInfo;
    @SerializedName("concertInfo")
    private ConcertInfo concertInfo;

    public ConcertInfo getConcertInfo() {
        return concertInfo;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }
}
