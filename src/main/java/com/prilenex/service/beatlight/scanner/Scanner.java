/*
 * Wraps one BLE scan through BluetoothLeScannerCompat and filters its results in software. The
 * constructor stores the filters, builds a ScannerStateLiveData seeded with the current Bluetooth
 * and location state, builds a ScannerDeviceLiveData, registers broadcast receivers and applies
 * the filters. startScan requests an unfiltered low-latency scan with a 100 ms report delay, so
 * results arrive in batches. onBatchScanResults adds each result to the device data and, when one
 * passes, hands the whole filtered list to the CallBack. release unregisters the receivers and
 * clears the shared context, so an instance cannot be used afterwards.
 */
package com.prilenex.service.beatlight.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.prilenex.service.utils.CheckUtils;
import com.prilenex.service.utils.LogHelper;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class Scanner {

    public interface CallBack {
        void onDevicesFound(List devices);
    }

    /**
     * Static, so all Scanner instances share it: each constructor overwrites it and release sets
     * it to null.
     */
    private static Context context;

    /**
     * Static like context; the constructor writes them and passes them on to the device data.
     */
    private static List filterNames;
    private static List filterAddresses;
    private static int filterRssi;

    @NonNull
    private final ScannerStateLiveData stateLiveData;

    @NonNull
    private final ScannerDeviceLiveData deviceLiveData;

    private final SharedPreferences preferences;

    private CallBack callBack;

    /**
     * Marks Bluetooth enabled on STATE_ON. On TURNING_OFF or OFF it acts only when the previous
     * state was neither, so ON to TURNING_OFF stops the scan, while the following TURNING_OFF to
     * OFF change does nothing.
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // A missing extra reads as STATE_OFF.
            final int state         = intent.getIntExtra   (BluetoothAdapter.EXTRA_STATE         , BluetoothAdapter.STATE_OFF);
            final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE , BluetoothAdapter.STATE_OFF);

            switch(state) {

                case BluetoothAdapter.STATE_ON:
                    stateLiveData.onBluetoothEnabled();
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF :
                case BluetoothAdapter.STATE_OFF:
                    if(previousState != BluetoothAdapter.STATE_TURNING_OFF && previousState != BluetoothAdapter.STATE_OFF) {
                        // Stopped before reset because stopScan only acts while bluetoothEnabled
                        // is true; resetting first would skip the stop and leave scanning set.
                        stopScan();
                        stateLiveData.reset();
                    }
                    break;
            }
        }
    };

    /**
     * Registered only when defaultLocationNotRequired holds; on each mode change it copies the
     * current location setting into the state data.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final boolean enabled = CheckUtils.isLocationEnabled(context);
            stateLiveData.setLocationEnabled(enabled);
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onBatchScanResults(List results) {

            // When the location-not-required flag is set but location is off, the flag is reset
            // before the batch is handled.
            if (CheckUtils.isLocationNotRequired(context) && !CheckUtils.isLocationEnabled(context)) {
                CheckUtils.resetLocationNotRequired(context);
            }

            boolean find = false;

            for (final ScanResult result : (List<ScanResult>) results) {

                // addScanResult runs first, so every result is recorded; the find check keeps the
                // flag true once any earlier result in the batch has passed.
                if(deviceLiveData.addScanResult(result) || find == true) find = true;
                LogHelper.logDebug(false, "[Scanner]", "onBatchScanResults", "DEVICE : " + result.getDevice().getName() + " " + result.getDevice().getAddress() + " " + result.getRssi());
            }

            if(find) {

                deviceLiveData.applyFilters();
                stateLiveData.activate();

                LogHelper.logDebug(false, "[Scanner]", "onBatchScanResults", "FIND");

                // Passes the full filtered list, including devices from earlier batches. callBack
                // must be set before the first passing batch, or a NullPointerException follows.
                callBack.onDevicesFound(deviceLiveData.getFilteredDevices());
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            // Scan failed with the error code errorCode.
            stateLiveData.stopScanning();
        }

        // Updates and filters like the batch path but never calls callBack, so only batched
        // delivery reaches the listener.
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {

            if (CheckUtils.isLocationNotRequired(context) && !CheckUtils.isLocationEnabled(context)) {
                CheckUtils.resetLocationNotRequired(context);
            }

            if (deviceLiveData.addScanResult(result)) {

                deviceLiveData.applyFilters();
                stateLiveData.activate();

                LogHelper.logDebug(false, "[Scanner]", "mScanCallback", result.getDevice().getAddress());
            }
        }
    };


    /**
     * Each filter setter runs applyFilters over the still empty device list, which returns false,
     * so the state ends up inactive after construction.
     */
    public Scanner(Context _context, List _filterName, List filterAddress, int _filterRssi) {

        this.context                = _context;
        this.filterNames            = _filterName;
        this.filterAddresses        = filterAddress;
        this.filterRssi             = _filterRssi;

        LogHelper.logDebug(false, "[Scanner]", "Scanner", "FILTER NAME : " + this.filterNames + " FILTER ADDRESS : " + this.filterAddresses + " FILTER RSSI : " + this.filterRssi);

        preferences         = PreferenceManager.getDefaultSharedPreferences(context);
        stateLiveData       = new ScannerStateLiveData(CheckUtils.isBluetoothEnabled(), CheckUtils.isLocationEnabled(context));
        deviceLiveData      = new ScannerDeviceLiveData(this.filterNames, this.filterAddresses, this.filterRssi);

        registerReceivers(this.context);

        setNameFilter(filterNames);
        setAddressFilter(filterAddresses);
        setRssiFilter(filterRssi);
    }

    private void registerReceivers(Context context) {

        context.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // release unregisters this receiver under the same condition; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        if (CheckUtils.defaultLocationNotRequired())
            context.registerReceiver(locationReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
    }

    public void release() {

        // A running scan is stopped first, so its callback gets no results once context is null.
        stopScan();

        context.unregisterReceiver(bluetoothStateReceiver);

        if (CheckUtils.defaultLocationNotRequired())
            context.unregisterReceiver(locationReceiver);

        context = null;
    }

    /**
     * The device data returns whether the filtered list is non-empty, and that result sets the
     * active flag; the name and RSSI setters work the same way.
     */
    public void setAddressFilter(final List addressFilter) {

        if (deviceLiveData.setAddressFilter(addressFilter))
            stateLiveData.activate();
        else
            stateLiveData.deactivate();
    }

    public void setNameFilter(final List nameFilter) {

        if (deviceLiveData.setNameFilter(nameFilter))
            stateLiveData.activate();
        else
            stateLiveData.deactivate();
    }

    public void setRssiFilter(final int rssiFilter) {

        if (deviceLiveData.setRssiFilter(rssiFilter))
            stateLiveData.activate();
        else
            stateLiveData.deactivate();
    }

    public ScannerStateLiveData getStateLiveData() {
        return stateLiveData;
    }

    public boolean isScanning() {

        if(stateLiveData != null)
            return stateLiveData.isScanning();
        else
            return false;
    }

    public void refresh() {
        stateLiveData.refresh();
    }

    public void setCallBack(CallBack callback) {
        callBack = callback;
    }



    /**
     * Returns at once if already scanning, so a repeat call neither restarts the scan nor
     * registers the callback twice.
     */
    public void startScan() {

        if (isScanning())
            return;

        // Scanning settings
        final ScanSettings settings = new ScanSettings.Builder()

                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(100)
                .setUseHardwareBatchingIfSupported(false)
                .build();

        // A null filter list reports every advertisement, and the 100 ms report delay routes them
        // to onBatchScanResults.
        BluetoothLeScannerCompat.getScanner().startScan(null, settings, scanCallback);
        stateLiveData.startScanning();
    }

    /**
     * With Bluetooth off the system scan is not stopped and the scanning flag stays as it was.
     */
    public void stopScan() {

        if (stateLiveData.isScanning() && stateLiveData.isBluetoothEnabled()) {

            BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
            stateLiveData.stopScanning();
        }
    }

}
