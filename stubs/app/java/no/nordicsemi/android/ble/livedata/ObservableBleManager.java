/*
 * Stand-in for Nordic's ble-livedata ObservableBleManager, which no registry serves here.
 * The app uses nothing of it but the (Context) constructor, so it is Nordic's BleManager
 * (no.nordicsemi.android:ble 2.6.1) with that constructor.
 */
package no.nordicsemi.android.ble.livedata;

import android.content.Context;

import androidx.annotation.NonNull;

import no.nordicsemi.android.ble.BleManager;

public abstract class ObservableBleManager extends BleManager {

    public ObservableBleManager(@NonNull final Context context) {
        super(context);
    }
}
