/*
 * Gson-mapped ticket holding its id, concert time, seat, mapping data, mapped devices and stamp
 * state. Each of these fields starts as a new non-null object, so the getters return something
 * before JSON is applied or when a key is missing. checked has no SerializedName annotation, so
 * Gson maps it under its own field name. It is also the only field with a setter.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketInfo implements Serializable {
    @SerializedName("ticketId")
    private String ticketId = new String();
    @SerializedName("ticketTimeInfo")
    private ConcertTimeInfo ticketTimeInfo = new ConcertTimeInfo();
    @SerializedName("ticketSeatInfo")
    private TicketSeatInfo ticketSeatInfo = new TicketSeatInfo();
    @SerializedName("ticketMappingDataInfo")
    private TicketMappingDataInfo ticketMappingDataInfo = new TicketMappingDataInfo();
    @SerializedName("ticketMappingDeviceList")
    private ArrayList<DeviceInfo> ticketMappingDeviceList = new ArrayList<>();
    @SerializedName("ticketStampInfo")
    private TicketStampInfo ticketStampInfo = new TicketStampInfo();
    /**
     * A boxed Boolean, so setChecked accepts null and getChecked can then return null; it starts
     * as FALSE.
     */
    private Boolean checked = Boolean.FALSE;


    public String getTicketId() {
        return ticketId;
    }

    public ArrayList<DeviceInfo> getTicketMappingDeviceList() {
        return ticketMappingDeviceList;
    }

    public TicketMappingDataInfo getTicketMappingDataInfo() { return ticketMappingDataInfo; }

    public Boolean getChecked() {
        return checked;
    }

    public TicketSeatInfo getTicketSeatInfo() {
        return ticketSeatInfo;
    }

    public TicketStampInfo getTicketStampInfo() {
        return ticketStampInfo;
    }

    public ConcertTimeInfo getTicketTimeInfo() {
        return ticketTimeInfo;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
