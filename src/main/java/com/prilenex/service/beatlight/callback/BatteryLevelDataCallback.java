/*
 * Turns battery notifications from the Nordic BLE library into a percentage. onDataReceived logs
 * the payload size, then reads the first byte as unsigned, caps it at 100 and hands it to
 * notifyBatteryLevel, which a subclass supplies.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class BatteryLevelDataCallback implements ProfileDataCallback, BatteryLevelCallback {
    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[BatteryLevel]", "BAS RX : SIZE(" + data.size() +")");
        handleBatteryLevel(device, data);
    }

    private void handleBatteryLevel(@NonNull final BluetoothDevice device,
                                    @NonNull final Data data) {
        // Only the first byte is read, and it is read unsigned, so any value from 0 to 255 can
        // come out here.
        final int batteryLevel = data.getIntValue(Data.FORMAT_UINT8, 0);

        // Readings above 100 are capped rather than rejected; for example, 130 becomes 100.
        final int correctedBatteryLevel = batteryLevel > 100 ? 100 : batteryLevel;

        if (correctedBatteryLevel >= 0 && correctedBatteryLevel <= 100) {
            notifyBatteryLevel(device, correctedBatteryLevel);
        } else {
            onInvalidDataReceived(device, data);
        }
    }
}
