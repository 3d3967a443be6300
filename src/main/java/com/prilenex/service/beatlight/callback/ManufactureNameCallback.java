/*
 * Contract for receiving the manufacturer name reported by a device.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface ManufactureNameCallback {
    void onManufacturerName(@NonNull final BluetoothDevice device, @NonNull final String manufactureName);
}
