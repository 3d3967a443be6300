/*
 * Callbacks for a listener: a Bluetooth device found with its BeatlightInfo, a button press by
 * device, index and status, changes of connection and sync player status, errors, and plain text
 * messages.
 */
package com.prilenex.service;

import android.bluetooth.BluetoothDevice;

import com.prilenex.service.beatlight.classmodels.BeatlightInfo;

public interface BeatSyncServiceInterface
{
    void onBeatlightFound(BluetoothDevice bluetoothDevice, BeatlightInfo beatlightInfo);
    void onButtonPressed(BluetoothDevice bluetoothDevice, int buttonIndex, BeatSyncServiceManager.ButtonStatus buttonStatus);
    void onConnectionChanged(BeatSyncServiceManager.ConnectionStatus connectionStatus);
    void onError(BeatSyncServiceManager.ErrorStatus errorStatus);
    void onSyncPlayerStatus(BeatSyncServiceManager.SyncPlayerStatus syncPlayerStatus);
    void onMessage(String message);
}
