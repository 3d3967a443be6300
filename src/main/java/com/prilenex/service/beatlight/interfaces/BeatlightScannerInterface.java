package com.prilenex.service.beatlight.interfaces;

import com.prilenex.service.DiscoveredBluetoothDevice;

public interface BeatlightScannerInterface {
    void onDeviceFound(DiscoveredBluetoothDevice device);
    /**
     * errorCode is a bare int; this interface gives its values no meaning.
     */
    void onScanFailed(int errorCode);
    void onScanStopped();
}
