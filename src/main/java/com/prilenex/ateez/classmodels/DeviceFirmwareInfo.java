/*
 * Gson payload pairing a device name with its firmware description; both fields are public and
 * stay null when the JSON omits them.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceFirmwareInfo implements Serializable {
    @SerializedName("deviceName")
    public String deviceName;

    @SerializedName("deviceFirmware")
    public DeviceFirmware deviceFirmware;
}
