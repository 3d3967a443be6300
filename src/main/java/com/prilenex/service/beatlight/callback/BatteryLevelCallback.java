/*
 * Contract for receiving a parsed battery percentage for a Bluetooth device.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface BatteryLevelCallback {
    void notifyBatteryLevel(@NonNull final BluetoothDevice device, final int batteryLevel);
}
