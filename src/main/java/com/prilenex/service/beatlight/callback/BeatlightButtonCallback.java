/*
 * Contract for receiving a button event as an array of two unsigned byte values.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface BeatlightButtonCallback {
    void onButtonEvent(@NonNull final BluetoothDevice device, int[] data);
}
