/*
 * Response envelope that Gson fills from resContext, resResult and resType; its context carries
 * one page of concerts.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConcertListInfoObject implements Serializable {
    @SerializedName("resContext")
    public ConcertListInfo resContext;
    @SerializedName("resResult")
    public Result resResult;
    @SerializedName("resType")
    public String resType;
}
