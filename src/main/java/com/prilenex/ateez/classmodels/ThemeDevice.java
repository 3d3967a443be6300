/*
 * Theme data for one device model: a name, string lists of colors, images, texts and URLs, and a
 * firmware description. DataManagement looks devices up by name through the theme package and
 * reads their images by index and their firmware from here.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeDevice implements Serializable {
    @SerializedName("deviceName")
    private String deviceName;

    @SerializedName("deviceColors")
    private ArrayList<String> deviceColors;

    @SerializedName("deviceImages")
    private ArrayList<String> deviceImages;

    @SerializedName("deviceTexts")
    private ArrayList<String> deviceTexts;

    @SerializedName("deviceUrls")
    private ArrayList<String> deviceUrls;

    /**
     * Stays null when the JSON lacks the key; DataManagement.getDeviceFirmware passes whatever is
     * stored here through unchanged.
     */
    @SerializedName("deviceFirmware")
    private DeviceFirmware deviceFirmware;

    public ArrayList<String> getDeviceColors() {
        return this.deviceColors;
    }

    public DeviceFirmware getDeviceFirmware() {
        return this.deviceFirmware;
    }

    public ArrayList<String> getDeviceImages() {
        return this.deviceImages;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public ArrayList<String> getDeviceTexts() {
        return this.deviceTexts;
    }

    public ArrayList<String> getDeviceUrls() {
        return this.deviceUrls;
    }

    /**
     * The colour code in use, which the device page compares with the device's colour code: the
     * second of deviceTexts, "" when there is none.
     */
    public String getSizeInfo() {
        // Guards both a null list and one with fewer than two entries; e.g. texts ["a","b","c"]
        // give "b", while ["a"] falls back to the empty result.
        return deviceTexts != null && deviceTexts.size() > 1 ? deviceTexts.get(1) : "";
    }
}
