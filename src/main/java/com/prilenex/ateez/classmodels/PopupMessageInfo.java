/*
 * Payload naming the artist and the user a popup applies to, together with the PopupMessage
 * itself; Gson fills the fields by serialized name and leaves missing ones null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PopupMessageInfo implements Serializable {
    @SerializedName("artistName")
    private String artistName;

    @SerializedName("userId")
    private String userId;

    @SerializedName("popupMessage")
    private PopupMessage popupMessage;

    public String getArtistName() {
        return this.artistName;
    }

    public PopupMessage getPopupMessage() {
        return this.popupMessage;
    }

    public String getUserId() {
        return this.userId;
    }

}
