/*
 * Contract for receiving a device's software revision as text.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface SoftwareRevisionCallback {
    void onSoftwareRevision(@NonNull final BluetoothDevice device, @NonNull final String softwareRevision);
}
