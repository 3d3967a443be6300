/*
 * Contract for learning whether a feature is switched on or off on a device.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface BeatlightVer1Callback {
    void onFeatureEnabled(@NonNull final BluetoothDevice device, boolean isEnabled);
}
