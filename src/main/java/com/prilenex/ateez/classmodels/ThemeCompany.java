/*
 * Theme data for a company, with the same shape as ThemeArtist: a name plus colors, images, texts
 * and URLs as string lists. With no constructor, any list whose key is missing stays null, so
 * callers must check it before indexing.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeCompany implements Serializable {
    @SerializedName("companyName")
    private String companyName;

    @SerializedName("companyColors")
    private ArrayList<String> companyColors;

    @SerializedName("companyImages")
    private ArrayList<String> companyImages;

    @SerializedName("companyTexts")
    private ArrayList<String> companyTexts;

    @SerializedName("companyUrls")
    private ArrayList<String> companyUrls;

    public ArrayList<String> getCompanyColors() { return this.companyColors; }

    public ArrayList<String> getCompanyImages() {
        return this.companyImages;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public ArrayList<String> getCompanyTexts() { return this.companyTexts; }

    public ArrayList<String> getCompanyUrls() { return this.companyUrls; }
}
