/*
 * Decodes a one-byte feature flag. Unlike the button and mapping callbacks, it decodes data it
 * sends as well as data it receives, so onFeatureEnabled fires for writes and for notifications
 * alike.
 */
package com.prilenex.service.beatlight.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class BeatlightVer1DataCallback implements ProfileDataCallback, DataSentCallback,
        BeatlightVer1Callback{
    @Override
    public void onDataSent(@NonNull BluetoothDevice device, @NonNull Data data) {
        handleFeatureFlag(device, data);
    }

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        handleFeatureFlag(device, data);
    }

    private void handleFeatureFlag(@NonNull final BluetoothDevice device, @NonNull final Data data) {
        // A first byte of 1 reports enabled and 0 reports disabled; any other value, such as 2, is
        // handed to onInvalidDataReceived.
        final int featureFlag = data.getIntValue(Data.FORMAT_UINT8, 0);
        if(featureFlag == 1) {
            onFeatureEnabled(device, true);
        } else if(featureFlag == 0) {
            onFeatureEnabled(device, false);
        } else {
            onInvalidDataReceived(device, data);
        }
    }
}
