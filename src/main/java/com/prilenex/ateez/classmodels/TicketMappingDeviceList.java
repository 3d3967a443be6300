/*
 * Gson-mapped wrapper for a DeviceInfo list with no default value, so the list stays null when the
 * key is absent.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketMappingDeviceList implements Serializable {
    @SerializedName("mappingDeviceList")
    public ArrayList<DeviceInfo> mappingDeviceList;
}
