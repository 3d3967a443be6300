/*
 * Delivers connectivity changes to a single listener. One shared receiver instance is registered
 * for the platform's connectivity broadcast, and each broadcast reads the current status from
 * NetworkUtil, passes it to the listener and logs it. unregister clears the listener before
 * removing the receiver.
 */
package com.prilenex.ateez.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.prilenex.ateez.interfaces.IOnNetworkEventListener;
import com.prilenex.ateez.utils.NetworkUtil;
import com.prilenex.service.utils.LogHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private final String TAG = NetworkChangeReceiver.class.getSimpleName();
    /**
     * Holds one listener at a time; each register call replaces it.
     */
    private IOnNetworkEventListener listener;
    private static NetworkChangeReceiver instance;

    /**
     * Lazily creates the shared instance. register and unregister pass that static instance to the
     * context, so they rely on getInstance having created it.
     */
    public static NetworkChangeReceiver getInstance() {
        if(instance == null) {
            instance = new NetworkChangeReceiver();
        }
        return instance;
    }

    public void register(Context context, IOnNetworkEventListener listener) {
        this.listener = listener;
        context.registerReceiver(instance, new IntentFilter(
               ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        this.listener = null;
        context.unregisterReceiver(instance);
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        int connectivityType = NetworkUtil.getConnectivityStatus(context);
        // The listener gets the raw status code before logging; a code other than 0, 1 or 2 is
        // still passed on but is not logged.
        if(listener != null) listener.onNetworkEvent(connectivityType);
        // status codes returned by NetworkUtil
        switch (connectivityType) {
            case 1:
                LogHelper.logDebug(false, TAG, "onReceive", "TYPE_WIFI");
                break;
            case 2:
                LogHelper.logDebug(false, TAG, "onReceive", "TYPE_MOBILE");
                break;
            case 0:
                LogHelper.logDebug(false, TAG, "onReceive", "TYPE_NOT_CONNECTED");
                break;
        }
    }
}
