/*
 * Firmware description carried inside a theme device and filled by Gson through the serialized
 * names.
 */
package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceFirmware implements Serializable {
    @SerializedName("firmwareVersion")
    private String firmwareVersion;

    @SerializedName("firmwareFile")
    private String firmwareFile;

    @SerializedName("firmwareType")
    private boolean firmwareType;

    /**
     * Defaults returned by DataManagement.getDeviceFirmware when no device is found: empty version
     * and file, type false.
     */
    public DeviceFirmware() {
        firmwareVersion = new String();
        firmwareFile = new String();
        firmwareType = false;
    }

    public String getFirmwareFile() {
        return this.firmwareFile;
    }

    public boolean getFirmwareType() {
        return this.firmwareType;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }
}
