/*
 * Wraps one Bluetooth LE scan hit from the Nordic scanner library so it can be kept in a list and
 * passed between components as a Parcelable. Each later result for the same device goes through
 * updateScanResult, which refreshes the cached name and the RSSI readings. Equality is by device
 * address, so a caller can use matchesAddress to find the existing entry and update it instead of
 * adding a duplicate.
 */
package com.prilenex.service;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class DiscoveredBluetoothDevice implements Parcelable {
    public static final Creator<DiscoveredBluetoothDevice> CREATOR =
            new Creator<DiscoveredBluetoothDevice>() {

                @Override
                public DiscoveredBluetoothDevice createFromParcel(final Parcel in) {
                    return new DiscoveredBluetoothDevice(in);
                }

                @Override
                public DiscoveredBluetoothDevice[] newArray(final int size) {
                    return new DiscoveredBluetoothDevice[size];
                }
            };

    private final BluetoothDevice device;
    private ScanResult scanResult;
    private String deviceName; // cached device name
    private int currentRssi;
    private int previousRssi;
    /**
     * Starts at -128, so the first reading above that becomes the maximum; a reading of exactly
     * -128 leaves it unchanged.
     */
    private int maxRssi = -128;


    public DiscoveredBluetoothDevice(final ScanResult result) {
        this.device = result.getDevice();
        updateScanResult(result);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other scrambles the values.
     */
    private DiscoveredBluetoothDevice(final Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanResult = in.readParcelable(ScanResult.class.getClassLoader());
        deviceName = in.readString();
        currentRssi = in.readInt();
        previousRssi = in.readInt();
        maxRssi = in.readInt();
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getMaxRssi() {
        return maxRssi;
    }


    public String getName() {
        return deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(final Object o) {
        if (o instanceof DiscoveredBluetoothDevice) {
            final DiscoveredBluetoothDevice that = (DiscoveredBluetoothDevice) o;
            // Two wrappers for the same address are equal even if they hold different scan
            // results.
            return device.getAddress().equals(that.device.getAddress());
        }
        // For any other type this is Object identity, which is false because o cannot be this
        // object.
        return super.equals(o);
    }

    public boolean matchesAddress(final ScanResult result) {
        return device.getAddress().equals(result.getDevice().getAddress());
    }

	public void updateScanResult(final ScanResult result) {
        scanResult = result;
        // The name is null when result.getScanRecord() is null.
        deviceName = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        // The old current reading moves to previousRssi first; from the constructor it is 0.
        // Example: readings -70 then -60 give previous 0, current -70, max -70, then previous -70,
        // current -60, max -60.
        previousRssi = currentRssi;
        currentRssi = result.getRssi();
        if (maxRssi < currentRssi)
            maxRssi = currentRssi;
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
	public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(device, flags);
        dest.writeParcelable(scanResult, flags);
        dest.writeString(deviceName);
        dest.writeInt(currentRssi);
        dest.writeInt(previousRssi);
        dest.writeInt(maxRssi);
    }
}
