package com.prilenex.ateez.classmodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    @SerializedName("deviceName")
    private String deviceName;

    @SerializedName("deviceAddress")
    private String deviceAddress;

    @SerializedName("deviceAlias")
    private String deviceAlias;

    private String modelName;
    private boolean connected;
    private String description;
    private String productType;
    private String subtitle;
    private String imagePath;
    private String colorCode;
    private String sizeCode;
    private String extraInfo;
    // Read from the stick over Bluetooth (MainActivity.handleBeatlightInfo); empty until then.
    private String batteryLevel = "";
    private String manufactureName = "";
    private String serialNumber = "";
    private String firmwareRevision = "";
    private String hardwareRevision = "";
    private String softwareRevision = "";

    /**
     * Every string starts empty, so getDeviceAddress().equals(...) in DataManagement does not meet
     * null for a default entry.
     */
    public DeviceInfo() {
        deviceName = new String();
        deviceAddress = new String();
        deviceAlias = new String();
        modelName = new String();
        connected = false;
        description = new  String();

        productType = new String();
        subtitle = new String();
        imagePath = new String();
        colorCode = new String();
        sizeCode = new String();
        extraInfo = new String();
    }

    /**
     * The three strings are stored as given. modelName is not assigned here and stays null.
     */
    public DeviceInfo(String deviceName, String deviceAddress, String deviceAlias, boolean isConnected) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.deviceAlias = deviceAlias;
        this.connected = isConnected;
        description = new  String();

        productType = new String();
        subtitle = new String();
        imagePath = new String();
        colorCode = new String();
        sizeCode = new String();
        extraInfo = new String();
    }

    public String getDescription() {
        return this.description;
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    public String getDeviceAlias() {
        return this.deviceAlias;
    }

    /**
     * DataManagement.updateConnectionState sets this from the connected address.
     */
    public boolean getConnected() {
        return this.connected;
    }

    public String getModelName() {
        return this.modelName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getColorCode() { return this.colorCode; }

    public String getSizeCode() { return this.sizeCode; }

    public String getProductType() {
        return this.productType;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public String getExtraInfo() { return this.extraInfo; }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }

    public void setConnected(boolean isConnected) {
        this.connected = isConnected;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setColorCode(String colorCode) { this.colorCode = colorCode; }

    public void setSizeCode(String sizeCode) { this.sizeCode = sizeCode; }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }

    public String getBatteryLevel() { return this.batteryLevel; }

    public String getFirmwareRevision() { return this.firmwareRevision; }

    public void setBatteryLevel(String batteryLevel) { this.batteryLevel = batteryLevel; }

    public void setManufactureName(String manufactureName) { this.manufactureName = manufactureName; }

    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }

    public void setFirmwareRevision(String firmwareRevision) { this.firmwareRevision = firmwareRevision; }

    public void setHardwareRevision(String hardwareRevision) { this.hardwareRevision = hardwareRevision; }

    public void setSoftwareRevision(String softwareRevision) { this.softwareRevision = softwareRevision; }
}
