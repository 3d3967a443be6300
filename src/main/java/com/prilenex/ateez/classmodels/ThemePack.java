/*
 * Gson-mapped record that ties one artist name and one company name to a device name, with a
 * support flag; ThemePackage scans lists of these records to join devices to artists and
 * companies.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThemePack implements Serializable {
    @SerializedName("artistName")
    private String artistName;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("deviceName")
    private String deviceName;
    @SerializedName("support")
    private boolean support;

    public String getArtistName(){
        return artistName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDeviceName(){
        return deviceName;
    }

    public boolean isSupport() {
        return support;
    }
}
