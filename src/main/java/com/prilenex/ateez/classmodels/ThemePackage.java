/*
 * Gson-mapped theme catalogue: a version string plus lists of packs, devices, artists and
 * companies that are linked only by matching names. The device lookups scan themePackList for the
 * device, take that pack's artist or company name, and then search the matching list for it.
 * findDevice searches themeDeviceList directly, and getModelInfo and getVersionInfo read from its
 * result. Each lookup returns the first entry of its target list when nothing matches.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThemePackage implements Serializable {
    @SerializedName("themeVersion")
    public String themeVersion = new String();
    @SerializedName("themePackList")
    public ArrayList<ThemePack> themePackList = new ArrayList<>();
    @SerializedName("themeDeviceList")
    public ArrayList<ThemeDevice> themeDeviceList = new ArrayList<>();
    @SerializedName("themeArtistList")
    public ArrayList<ThemeArtist> themeArtistList = new ArrayList<>();
    @SerializedName("themeCompanyList")
    public ArrayList<ThemeCompany> themeCompanyList = new ArrayList<>();

    /**
     * Collects the device name of every pack whose artist name equals the argument, in list order;
     * duplicates are kept and no match gives an empty list.
     */
    public List<String> findDevicesByArtist(String artistName) {
        List<String> deviceList = new ArrayList<>();

        if (themePackList != null) {
            for (int i = 0; i < themePackList.size(); i++) {
                if (themePackList.get(i).getArtistName().equals(artistName)) {
                    deviceList.add(themePackList.get(i).getDeviceName());
                }
            }
        }

        return deviceList;
    }

    /**
     * For each pack with a matching device, takes its artist name and returns the first artist
     * entry with that name; a later matching pack is tried only when the earlier pack's artist is
     * not listed.
     */
    public ThemeArtist findArtistByDevice(String deviceName) {

        if (themePackList != null) {
            for (int i = 0; i < themePackList.size(); i++) {
                if (themePackList.get(i).getDeviceName().equals(deviceName)) {
                    String artistName = themePackList.get(i).getArtistName();

                    if (themeArtistList != null) {
                        for (int k = 0; k < themeArtistList.size(); k++) {
                            if (themeArtistList.get(k).getArtistName().equals(artistName)) {
                                return themeArtistList.get(k);
                            }
                        }
                    }
                }
            }
        }

        // With no match, the first artist is the default, so themeArtistList must hold at least
        // one entry or get(0) throws IndexOutOfBoundsException.
        return themeArtistList.get(0);
    }

    /**
     * Uses the same two-step join as findArtistByDevice, going through the company name, with the
     * first company as the default.
     */
    public ThemeCompany findCompanyByDevice(String deviceName) {
        if (themePackList != null) {
            for (int i = 0; i < themePackList.size(); i++) {
                if (themePackList.get(i).getDeviceName().equals(deviceName)) {
                    String companyName = themePackList.get(i).getCompanyName();
                    if (themeCompanyList != null) {
                        for (int k = 0; k < themeCompanyList.size(); k++) {
                            if (themeCompanyList.get(k).getCompanyName().equals(companyName)) {
                                return themeCompanyList.get(k);
                            }
                        }
                    }
                }
            }
        }
        return themeCompanyList.get(0);
    }

    /**
     * Linear search by device name that returns the first match, else the first device entry,
     * which getModelInfo and getVersionInfo then read as the default.
     */
    public ThemeDevice findDevice(String deviceName) {
        if (themeDeviceList != null) {
            for (int i = 0; i < themeDeviceList.size(); i++) {
                if (themeDeviceList.get(i).getDeviceName().equals(deviceName)) {
                    return themeDeviceList.get(i);
                }
            }
        }

        return themeDeviceList.get(0);
    }

    public ArrayList<ThemePack> getThemePackList() {
        return themePackList;
    }

    public String getThemeVersion() {
        return themeVersion;
    }

    /**
     * The model text shown on the device page: the first of the device theme's deviceTexts, "" when
     * it has none.
     */
    public String getModelInfo(String deviceName) {
        ArrayList<String> texts = findDevice(deviceName).getDeviceTexts();
        return texts != null && !texts.isEmpty() ? texts.get(0) : "";
    }

    /**
     * The latest firmware version the theme offers for the device.
     */
    public String getVersionInfo(String deviceName) {
        return findDevice(deviceName).getDeviceFirmware().getFirmwareVersion();
    }
}
