/*
 * Contract for receiving a device's firmware revision once it has been decoded into text.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface FirmwareRevisionCallback {
    void onFirmwareRevision(@NonNull final BluetoothDevice device, @NonNull final String firmwareRevision);
}
