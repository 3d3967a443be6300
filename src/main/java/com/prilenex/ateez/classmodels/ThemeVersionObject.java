/*
 * Response envelope like ThemePackageObject, but its resContext carries only a ThemeVersion; Gson
 * sets each public field by its name.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThemeVersionObject implements Serializable {
    @SerializedName("resType")
    public String resType;
    @SerializedName("resResult")
    public Result resResult;
    @SerializedName("resContext")
    public ThemeVersion resContext;
}
