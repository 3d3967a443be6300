/*
 * A single popup item from a Gson response: an index and a URL, both strings, and null when the
 * key is missing.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PopupMessage implements Serializable {
    @SerializedName("popupMessageIndex")
    private String popupMessageIndex;

    @SerializedName("popupMessageUrl")
    private String popupMessageUrl;

    public String getPopupMessageIndex() {
        return this.popupMessageIndex;
    }

    public String getPopupMessageUrl() {
        return this.popupMessageUrl;
    }
}
