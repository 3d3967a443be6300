/*
 * Reads the active network from ConnectivityManager and reduces it to a code: 0 when there is none
 * or it is not connected, 1 for Wi-Fi, 2 for mobile.
 */
package com.prilenex.ateez.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity status codes: 0 not connected, 1 wifi, 2 mobile.
 */
public class NetworkUtil {

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) return 0;
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
        // Any other connected network type also reports 0, the same as no connection.
        return 0;
    }
}
