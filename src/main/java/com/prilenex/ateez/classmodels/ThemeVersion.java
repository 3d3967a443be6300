/*
 * Gson-mapped holder of only the theme version string, which starts non-null before any JSON is
 * applied.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThemeVersion implements Serializable {
    @SerializedName("themeVersion")
    private String themeVersion = new String();

    public String getThemeVersion() {
        return themeVersion;
    }
}
