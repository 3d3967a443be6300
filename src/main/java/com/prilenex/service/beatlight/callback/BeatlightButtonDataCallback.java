/*
 * Logs both writes to and notifications from the button characteristic, one byte at a time. For
 * received data it then turns the first two bytes into a two-element int array and passes it to
 * onButtonEvent, which a subclass supplies. Sent data is only logged and never dispatched.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class BeatlightButtonDataCallback implements ProfileDataCallback, DataSentCallback,
        BeatlightButtonCallback {

    @Override
    public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[ButtonCallback]", "BUTTON TX : SIZE(" + data.size() +")");
        // Each byte is logged as an unsigned value on its own line, after the size line.
        for(int i = 0; i < data.size(); i++) {
            Log.v("[ButtonCallback]", data.getIntValue(Data.FORMAT_UINT8, i).toString());
        }
    }

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[ButtonCallback]", "BUTTON RX : SIZE(" + data.size() +")");
        for(int i = 0; i < data.size(); i++) {
            Log.v("[ButtonCallback]", data.getIntValue(Data.FORMAT_UINT8, i).toString());
        }
        dispatchButtonEvent(device, data);
    }

    private void dispatchButtonEvent(@NonNull final BluetoothDevice device,
                                     @NonNull final Data data) {
        // Both bytes are read unsigned, so each element lies in 0..255; a payload of 0x03 0xFF
        // yields {3, 255}, and any bytes after the second are ignored.
        final int data0 = data.getIntValue(Data.FORMAT_UINT8, 0);
        final int data1 = data.getIntValue(Data.FORMAT_UINT8, 1);
        final int[] buttonInfo = new int[]{
                data0, data1
        };

        onButtonEvent(device, buttonInfo);
    }
}
