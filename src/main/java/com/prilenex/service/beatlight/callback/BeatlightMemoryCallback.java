/*
 * Contract for four memory message kinds, each handed over as the raw frame: dump and block
 * receive 20-byte frames, while status and ack receive 4-byte ones.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public interface BeatlightMemoryCallback {
    void onMemoryDump(@NonNull final BluetoothDevice device, @NonNull byte rxData[]);
    void onMemoryStatus(@NonNull final BluetoothDevice device, @NonNull byte txData[]);
    void onMemoryBlock(@NonNull final BluetoothDevice device, @NonNull byte txData[]);
    void onMemoryAck(@NonNull final BluetoothDevice device, @NonNull byte rxData[]);
}
