/*
 * Four document URLs parsed from JSON: disclaimer, license, privacy and terms. There are only
 * getters, so the values come only from Gson deserialization, and a missing key makes its getter
 * return null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramInfo implements Serializable {
    @SerializedName("disclaimerUrl")
    private String disclaimerUrl;

    @SerializedName("licenseUrl")
    private String licenseUrl;

    @SerializedName("privacyUrl")
    private String privacyUrl;

    @SerializedName("termsUrl")
    private String termsUrl;

    public String getDisclaimerUrl() {
        return this.disclaimerUrl;
    }

    public String getLicenseUrl() {
        return this.licenseUrl;
    }

    public String getPrivacyUrl() {
        return this.privacyUrl;
    }

    public String getTermsUrl() {
        return this.termsUrl;
    }
}
