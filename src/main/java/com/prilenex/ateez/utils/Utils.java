/*
 * Answers permission, Bluetooth and location checks, with version gates at Android 12 (S) and
 * Android 10 (Q). The "denied forever" checks combine the current grant, a requested flag kept in
 * default shared preferences, and the platform's rationale result; the set and clear methods write
 * those flags. Preferences here come from the framework PreferenceManager, not from the app's
 * class of that name.
 */
package com.prilenex.ateez.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Utils {


    public static boolean hasLocationPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * BLUETOOTH_SCAN is a runtime permission only from Android 12, so earlier versions report it
     * as held.
     */
    public static boolean hasBluetoothScanPermission(@NonNull Context context) {
        if (!isAndroid12OrAbove()) return true;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasBluetoothConnectPermission(@NonNull Context context) {
        // Uses the same gate as the scan check: below Android 12 this returns true without
        // checking.
        if (!isAndroid12OrAbove()) return true;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED;
    }


    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false both when the device has no adapter and when Bluetooth is off.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationEnabled(@NonNull Context context) {
        // isLocationSupported always returns true, so this never returns early.
        if (!isLocationSupported()) return true;
        try {
            // Reads the system location mode: any mode but off counts as enabled, and a missing
            // setting counts as disabled.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE)
                    != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static boolean isLocationSupported() {
        return true;
    }

    public static boolean isAndroid12OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroid10OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isBluetoothSupported(@NonNull Context context) {
        // context is not used; a null default adapter means the device has no Bluetooth.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isSdkAtLeastS() {
        // The same test as isAndroid12OrAbove under another name.
        return isAndroid12OrAbove();
    }

    public static boolean needsLocationPermission() {
        // Because location is always supported, this is true exactly below Android 12.
        return isLocationSupported() && !isAndroid12OrAbove();
    }

    public static boolean isLocationPermissionDeniedForever(@NonNull Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // shouldShowRequestPermissionRationale is false both before any request and after a
        // permanent denial, and the stored flag tells the two apart. Example: flag set, permission
        // not granted and rationale false gives true.
        return !hasLocationPermission(activity) &&
                prefs.getBoolean("permission_location_requested", false) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Must be called when the request is made; otherwise isLocationPermissionDeniedForever never returns
     * true.
     */
    public static void setLocationRequested(@NonNull Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("permission_location_requested", true)
                .apply();
    }

    /**
     * Resets the flag, so the next check treats the permission as never requested.
     */
    public static void clearLocationRequested(@NonNull Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("permission_location_requested", false)
                .apply();
    }

    public static boolean isBluetoothPermissionDeniedForever(@NonNull Activity activity) {
        // Below Android 12 the scan permission counts as held, so this always returns false there.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The same test as isLocationPermissionDeniedForever, on BLUETOOTH_SCAN and the separate
        // bluetooth-requested flag.
        return !hasBluetoothScanPermission(activity) &&
                prefs.getBoolean("permission_bluetooth_requested", false) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.BLUETOOTH_SCAN);
    }

    /**
     * Writes the flag read by isBluetoothPermissionDeniedForever; unlike the location setter it
     * needs only a Context.
     */
    public static void setBluetoothRequested(@NonNull Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("permission_bluetooth_requested", true)
                .apply();
    }

    public static void clearBluetoothRequested(@NonNull Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("permission_bluetooth_requested", false)
                .apply();
    }

    /**
     * Writes false to the location_required key in the same default preferences.
     */
    public static void clearLocationRequired(@NonNull Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("location_required", false)
                .apply();
    }
}
