/*
 * Describes one concert as read from JSON by Gson, which maps each field through its
 * @SerializedName key. Only getters are exposed, so every value comes from deserialization. Each
 * field starts with an empty default (empty strings, an empty time list, false). Because Gson runs
 * the no-argument constructor when one exists, a key missing from the JSON keeps that default
 * rather than becoming null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ConcertInfo implements Serializable {

    @SerializedName("concertId")
    private String concertId = "";
    @SerializedName("concertTitle")
    private String concertTitle = "";
    @SerializedName("concertThumbnail")
    private String concertThumbnail = "";
    @SerializedName("concertDate")
    private String concertDate = "";
    @SerializedName("concertVenue")
    private String concertVenue = "";
    @SerializedName("concertNotice")
    private String concertNotice = "";
    @SerializedName("concertDescription")
    private String concertDescription = "";
    /**
     * The ConcertTimeInfo entries are Serializable too, so the whole object can pass through Java
     * serialization.
     */
    @SerializedName("concertTimeList")
    private ArrayList<ConcertTimeInfo> concertTimeList = new ArrayList<ConcertTimeInfo>();
    @SerializedName("concertAvailable")
    private Boolean concertAvailable = false;

    public Boolean getConcertAvailable() {
        return concertAvailable;
    }

    public String getConcertDate() {
        return concertDate;
    }

    public String getConcertDescription() {
        return concertDescription;
    }

    public String getConcertId() {
        return concertId;
    }

    public String getConcertNotice() {
        return concertNotice;
    }

    public String getConcertThumbnail() {
        return concertThumbnail;
    }

    public ArrayList<ConcertTimeInfo> getConcertTimeList() {
        return concertTimeList;
    }

    public String getConcertTitle() {
        return concertTitle;
    }

    public String getConcertVenue() {
        return concertVenue;
    }
}
