/*
 * Gson-mapped mapping record made of an id and a list of mapping data strings. Both start
 * non-null, so an absent JSON key leaves them empty rather than null.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketMappingDataInfo implements Serializable {
    @SerializedName("mappingId")
    private String mappingId = new String();

    @SerializedName("mappingData")
    private ArrayList<String> mappingData = new ArrayList<>();

    public ArrayList<String> getMappingData() {
        return mappingData;
    }

    public String getMappingId() {
        return mappingId;
    }
}
