/*
 * Receives scan outcomes; only the failure and stop events have empty default bodies.
 */
package com.prilenex.service.beatlight.interfaces;

import com.prilenex.service.DiscoveredBluetoothDevice;

public interface BeatlightScannerInterface {
    void onDeviceFound(DiscoveredBluetoothDevice device);
    void onNoDeviceFound(int deviceNo);
    void onBluetoothDisabled();
    default void onScanFailed(int errorCode) {}
    default void onScanStopped() {}
}
