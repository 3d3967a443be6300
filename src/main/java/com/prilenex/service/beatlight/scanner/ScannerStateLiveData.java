/*
 * Holds the scan flags and publishes itself as its own LiveData value. Each mutator changes a flag
 * and posts this, so observers receive the same object and read whatever the flags hold when the
 * post is dispatched.
 */
package com.prilenex.service.beatlight.scanner;

import androidx.lifecycle.LiveData;

public class ScannerStateLiveData extends LiveData<ScannerStateLiveData> {

    private boolean scanning     = false;
    private boolean bluetoothEnabled;
    private boolean locationEnabled;

    /**
     * Set by Scanner when a filter setter finds matches or a scan result is accepted; cleared when
     * a setter finds none or Bluetooth turns off.
     */
    private boolean active;

    public ScannerStateLiveData(boolean _bluetoothEnabled, boolean _locationEnabled) {

        this.bluetoothEnabled = _bluetoothEnabled;
        this.locationEnabled = _locationEnabled;

        postValue(this);
    }

    public void deactivate() {

        active = false;
        postValue(this);
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void activate() {

        active = true;
        postValue(this);
    }

    public void refresh() {
        postValue(this);
    }

    public void startScanning() {

        scanning = true;
        postValue(this);
    }

    public void stopScanning() {

        scanning = false;
        postValue(this);
    }

    public void setLocationEnabled(final boolean enabled) {
        locationEnabled = enabled;
        postValue(this);
    }

    public void onBluetoothEnabled() {

        bluetoothEnabled = true;
        postValue(this);
    }

    /**
     * Leaves scanning and locationEnabled unchanged, which is why Scanner stops the scan before
     * calling it.
     */
    synchronized public void reset() {

        bluetoothEnabled = false;
        active      = false;
        postValue(this);
    }
}
