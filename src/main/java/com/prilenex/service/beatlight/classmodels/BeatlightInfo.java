/*
 * Holds one device's descriptive values as strings: its name, address and battery level, its
 * manufacturer, model, serial and revision strings, two version strings and an info string. Each
 * value has its own getter and setter with no validation, conversion or coupling between fields,
 * so any field can be set in any order and stays as last set. Each field starts as a new empty
 * string, so a getter called before its setter returns an empty string, never null.
 */
package com.prilenex.service.beatlight.classmodels;

public class BeatlightInfo {
    /**
     * Initialising every field here means a caller can call String methods on any getter result
     * without a null check, unless a setter was given null.
     */
    private String deviceName = new String();
    private String deviceAddress = new String();
    private String batteryLevel = new String();
    private String manufacturerName = new String();
    private String modelName = new String();
    private String serialNumber = new String();
    private String hardwareRevision = new String();
    private String firmwareRevision = new String();
    private String softwareRevision = new String();
    private String version1 = new String();
    private String version2 = new String();
    private String deviceInfo = new String();

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getModelName() {
        return modelName;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getVersion1() {
        return version1;
    }

    public String getVersion2() {
        return version2;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public String getSoftwareRevision() {
        return softwareRevision;
    }

    public String getDeviceInfo(){
        return deviceInfo;
    }


    /**
     * Writes the value read by getDeviceName, although its name does not match that getter; a null
     * argument is stored as is, and getDeviceName then returns null.
     */
    public void setName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Writes the value read by getDeviceAddress; like setName, its name does not follow the
     * getter's.
     */
    public void setAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Stores the battery level as given; the text is never parsed or range-checked.
     */
    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public void setVersion1(String version1) {
        this.version1 = version1;
    }

    public void setVersion2(String version2) {
        this.version2 = version2;
    }

    public void setHardwareRevision(String hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public void setSoftwareRevision(String softwareRevision) {
        this.softwareRevision = softwareRevision;
    }

    public void setDeviceInfo(String deviceInfo){
        this.deviceInfo = deviceInfo;
    }
}
