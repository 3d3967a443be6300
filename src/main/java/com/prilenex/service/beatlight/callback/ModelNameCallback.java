/*
 * Contract for receiving the model name reported by a device.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface ModelNameCallback {
    void onModelName(@NonNull final BluetoothDevice device, @NonNull final String modelName);
}
