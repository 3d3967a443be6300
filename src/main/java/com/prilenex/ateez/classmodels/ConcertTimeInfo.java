/*
 * One show time of a concert as read by Gson, with the seat-level count kept as a string.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConcertTimeInfo implements Serializable {
    @SerializedName("timeId")
    private String timeId = new String();
    @SerializedName("timeTitle")
    private String timeTitle = new String();
    @SerializedName("timeSeatLevelNum")
    private String timeSeatLevelNum = new String();
    @SerializedName("timeAvailable")
    private Boolean timeAvailable = false;

    public Boolean getTimeAvailable() {
        return timeAvailable;
    }

    public String getTimeId() {
        return timeId;
    }

    public String getTimeSeatLevelNum() {
        return timeSeatLevelNum;
    }

    /**
     * Parses the stored string, so "3" gives 3; the empty default or any non-numeric text throws
     * NumberFormatException.
     */
    public int getSeatLevelNum() {
        return Integer.parseInt(timeSeatLevelNum);
    }

    public String getTimeTitle() {
        return timeTitle;
    }
}
