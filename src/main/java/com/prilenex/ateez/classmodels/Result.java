/*
 * Status block shared by the response envelopes: a result flag and an error code string, both
 * filled by Gson. Only the error code has a getter.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {
    @SerializedName("result")
    private boolean result;

    @SerializedName("errorCode")
    private String errorCode;

    public Result() {
    }

    public String getErrorCode() {
        return this.errorCode;
    }
}
