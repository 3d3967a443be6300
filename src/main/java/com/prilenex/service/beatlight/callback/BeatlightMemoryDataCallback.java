/*
 * Sorts memory frames from the device by their first byte and their length. The low nibble of the
 * first byte must be 0xA, and the high nibble picks the command. A length of 20 or 4 then
 * separates dump and block from status and ack. Sent frames are only logged.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class BeatlightMemoryDataCallback implements ProfileDataCallback, DataSentCallback,
        BeatlightMemoryCallback {
    @Override
    public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[MemoryCallback]", "MEMORY TX : SIZE(" + data.size() +")");
        Log.v("[MemoryCallback]", data.getValue().toString());
    }

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        Log.v("[MemoryCallback]", "MEMORY RX : SIZE(" + data.size() +")");
        Log.v("[MemoryCallback]", data.getValue().toString());
        handleMemoryData(device, data);
    }

    /**
     * Keeps the lower four bits; for example, 0x1A gives 0xA.
     */
    static byte lowNibble(byte b) { return (byte) (b & 0x0f); }
    /**
     * Shifts right by four and then masks, which discards any sign extension from a negative byte;
     * 0x1A gives 0x1, and (byte) 0xFA gives 0xF.
     */
    static byte highNibble(byte b) { return  (byte) ((b >> 4) & 0x0f); }

    // first byte: low nibble is the data type (0xA for memory data), high nibble the command
    private void handleMemoryData(@NonNull final BluetoothDevice device, @NonNull final Data data) {
        byte bytes[] = data.getValue();
        byte dataType = lowNibble(bytes[0]);
        byte bleCmd = highNibble(bytes[0]);

        // A first byte of 0x0A or 0x1A passes this check, while 0x0B is reported as invalid.
        if(dataType != 0xA) {
            onInvalidDataReceived(device, data);
            return;
        }

        // Frames of any other length, or with a command other than 0 or 1, fall through without
        // any callback.
        if(data.size() == 20) { // dump, block
            if(bleCmd == 0x0) {
                onMemoryDump(device, bytes);
            } else if(bleCmd == 0x1) {
                onMemoryBlock(device, bytes);
            }
        } else if(data.size() == 4) { // status, ack
            if(bleCmd == 0x0) {
                onMemoryStatus(device, bytes);
            } else if(bleCmd == 0x1) {
                onMemoryAck(device, bytes);
            }
        }
    }
}
