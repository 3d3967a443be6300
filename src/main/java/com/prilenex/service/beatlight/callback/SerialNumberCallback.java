/*
 * Contract for receiving the serial number reported by a device.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface SerialNumberCallback {
    void onSerialNumber(@NonNull final BluetoothDevice device, @NonNull final String serialNumber);
}
