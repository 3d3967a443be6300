/*
 * Handles event notifications from the device by logging the payload size and then each byte as an
 * unsigned value.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class BeatlightVer2DataCallback implements ProfileDataCallback, BeatlightVer2Callback {
    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[Ver2DataCallback]", "DEVICE EVENT_DATA : SIZE(" + data.size() +")");
        // A three-byte payload produces four log lines: the size line plus one line per byte.
        for(int i = 0; i < data.size(); i++) {
            Log.v("[Ver2DataCallback]", data.getIntValue(Data.FORMAT_UINT8, i).toString());
        }

        final int batteryLevel = data.getIntValue(Data.FORMAT_UINT8, 0);
    }
}
