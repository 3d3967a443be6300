/*
 * Handles a firmware revision read by logging the payload size, then decoding the whole payload
 * from offset 0 as a string and passing it to onFirmwareRevision, which a subclass supplies.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class FirmwareRevisionDataCallback implements ProfileDataCallback,
        FirmwareRevisionCallback {
    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[FirmwareRevision]", "RX : SIZE(" + data.size() +")");
        onFirmwareRevision(device, data.getStringValue(0));
    }
}
