package com.prilenex.service.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * Common check functionality
 */
public class CheckUtils {

    /**
     * Check if GPS is enabled
     *
     * @param context
     * @return true if GPS is enabled
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check if Bluetooth is enabled
     * @return true if enabled
     */
    public static boolean isBluetoothEnabled() {
        // Devices without Bluetooth have no default adapter, and this then returns false.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Check the location mode in the system settings when the default requires it.
     *
     * @param context
     * @return false if the location mode is off or missing, otherwise true
     */
    public static boolean isLocationEnabled(Context context) {
        // defaultLocationNotRequired always returns true, so the system location mode is always
        // read here.
        if (defaultLocationNotRequired()) {
            try {
                return (Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF);
            } catch (Settings.SettingNotFoundException e) {
                // A missing location mode setting is treated as disabled.
                return false;
            }
        }

        return true;
    }

    public static boolean isLocationNotRequired(Context context) {
        // This key must match the one written in resetLocationNotRequired. When nothing is stored,
        // the default applies.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("location_not_required", defaultLocationNotRequired());
    }

    /**
     * Used as the fallback for location_not_required. It always returns true.
     */
    public static boolean defaultLocationNotRequired() {
        return true;
    }

    /**
     * Check network connectivity
     *
     * @param context
     * @return true if connected or connecting
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null and the method returns false. A network that is
        // still connecting counts as connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Store false for location_not_required in the shared preferences
     * @param context
     */
    public static void resetLocationNotRequired(Context context) {
        // apply() writes to disk asynchronously, but later reads in this process already see
        // false.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("location_not_required", false)
                .apply();
    }

}
