/*
 * A seat level index with its range titles, parsed by Gson.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SeatRange implements Serializable {
    @SerializedName("seatLevelIndex")
    private String seatLevelIndex;

    @SerializedName("seatRangeTitles")
    private ArrayList<String> seatRangeTitles;

    /**
     * The defaults give an empty index and an empty, non-null title list, so callers can iterate
     * before any data arrives.
     */
    public SeatRange() {
        this.seatLevelIndex = new String();
        this.seatRangeTitles = new ArrayList<String>();
    }

    public String getSeatLevelIndex() {
        return this.seatLevelIndex;
    }

    public ArrayList<String> getSeatRangeTitles() {
        return this.seatRangeTitles;
    }
}
