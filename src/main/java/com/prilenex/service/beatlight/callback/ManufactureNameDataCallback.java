/*
 * Handles a manufacturer name read by logging its size, then decoding every byte from offset 0
 * into a string and forwarding it to onManufacturerName, which a subclass supplies.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class ManufactureNameDataCallback implements ProfileDataCallback,
        ManufactureNameCallback {
    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[ManufactureName]", "RX : SIZE(" + data.size() +")");
        onManufacturerName(device, data.getStringValue(0));
    }
}
