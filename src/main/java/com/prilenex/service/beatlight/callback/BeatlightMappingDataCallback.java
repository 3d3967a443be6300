/*
 * Turns one-byte mapping flags from the device into a boolean. Received payloads are logged byte
 * by byte and then decoded, while sent payloads are only logged. A first byte of 1 reports enabled
 * and 0 reports disabled; anything else goes to the library's onInvalidDataReceived.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class BeatlightMappingDataCallback  implements ProfileDataCallback, DataSentCallback,
                                                               BeatlightMappingCallback{
    @Override
    public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[MappingDataCallback]", "MAPPING TX : SIZE(" + data.size() +")");
        for(int i = 0; i < data.size(); i++) {
            Log.v("[MappingDataCallback]", data.getIntValue(Data.FORMAT_UINT8, i).toString());
        }
    }

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[MappingDataCallback]", "MAPPING RX : SIZE(" + data.size() +")");
        for(int i = 0; i < data.size(); i++) {
            Log.v("[MappingDataCallback]", data.getIntValue(Data.FORMAT_UINT8, i).toString());
        }
        handleMappingData(device, data);
    }

    private void handleMappingData(@NonNull final BluetoothDevice device,
                                   @NonNull final Data data) {
        // Only the first byte decides the result; extra bytes are logged but ignored, so 0x01 0x07
        // still reports enabled.
        final int mappingFlag = data.getIntValue(Data.FORMAT_UINT8, 0);

        if(mappingFlag == 1) {
            onMappingChanged(device, true);
        } else if(mappingFlag == 0) {
            onMappingChanged(device, false);
        } else {
            // Values such as 2 or 255 are not treated as true; they are reported as invalid
            // instead.
            onInvalidDataReceived(device, data);
        }
    }
}
