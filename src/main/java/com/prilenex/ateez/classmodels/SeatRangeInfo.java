/*
 * Seat range data keyed by a time identifier. The constructor builds an empty SeatRange, so
 * getSeatRange is non-null on a default instance.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeatRangeInfo implements Serializable {
    @SerializedName("timeId")
    private String timeId;

    @SerializedName("seatRange")
    private SeatRange seatRange;

    public SeatRangeInfo() {
        this.timeId = new String();
        this.seatRange = new SeatRange();
    }

    public SeatRange getSeatRange() {
        return this.seatRange;
    }

    public String getTimeId() {
        return this.timeId;
    }
}
