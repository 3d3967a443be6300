/*
 * Contract for receiving a device's hardware revision as text.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface HardwareRevisionCallback {
    void onHardwareRevision(@NonNull final BluetoothDevice device, @NonNull final String hardwareRevision);
}
