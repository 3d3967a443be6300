/*
 * Theme data for one artist, read from JSON: a name and four string lists for colors, images,
 * texts and URLs. DataManagement matches artists through artistName. It reads images and URLs by
 * index through getArtistImage and getArtistUrl, which check the list size first.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeArtist implements Serializable {
    @SerializedName("artistName")
    private String artistName;

    @SerializedName("artistColors")
    private ArrayList<String> artistColors;

    @SerializedName("artistImages")
    private ArrayList<String> artistImages;

    @SerializedName("artistTexts")
    private ArrayList<String> artistTexts;

    @SerializedName("artistUrls")
    private ArrayList<String> artistUrls;

    public ArrayList<String> getArtistColors() {
        return this.artistColors;
    }

    public ArrayList<String> getArtistImages() {
        return this.artistImages;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public ArrayList<String> getArtistTexts() {
        return this.artistTexts;
    }

    public ArrayList<String> getArtistUrls() {
        return this.artistUrls;
    }
}
