/*
 * Gson-mapped stamp state of a ticket, kept as two boxed flags that both start as FALSE.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TicketStampInfo implements Serializable {
    @SerializedName("stampRegistered")
    private Boolean stampRegistered = Boolean.FALSE;
    @SerializedName("stampAvailable")
    private Boolean stampAvailable = stampRegistered;

    public Boolean getStampAvailable() {
        return stampAvailable;
    }

    public Boolean getStampRegistered() {
        return stampRegistered;
    }
}
