/*
 * Gson-mapped record of one registered mobile: its id, OS, app version, model and registration
 * date. All are plain Strings with no defaults, so any omitted key reads back as null. The date is
 * kept as text, so callers parse it themselves when they need a date.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserMobile implements Serializable {
    @SerializedName("mobileId")
    private String mobileId;
    @SerializedName("mobileOs")
    private String mobileOs;
    @SerializedName("mobileAppVersion")
    private String mobileAppVersion;
    @SerializedName("mobileModel")
    private String mobileModel;
    @SerializedName("mobileRegistDate")
    private String mobileRegistDate;

    public String getMobileAppVersion() {
        return mobileAppVersion;
    }

    public String getMobileId() {
        return mobileId;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getMobileOs() {
        return mobileOs;
    }

    public String getMobileRegistDate() {
        return mobileRegistDate;
    }
}
