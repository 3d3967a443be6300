/*
 * Response envelope whose resContext holds one user's concert tickets; Gson fills all three public
 * fields.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConcertTicketListInfoObject implements Serializable {
    @SerializedName("resContext")
    public ConcertTicketListInfo resContext;
    @SerializedName("resResult")
    public Result resResult;
    @SerializedName("resType")
    public String resType;

}
