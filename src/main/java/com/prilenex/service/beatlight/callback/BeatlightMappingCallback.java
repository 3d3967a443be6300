/*
 * Contract for being told whether mapping is switched on or off for a device.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface BeatlightMappingCallback {
    void onMappingChanged(@NonNull final BluetoothDevice device, boolean isEnabled);
}
