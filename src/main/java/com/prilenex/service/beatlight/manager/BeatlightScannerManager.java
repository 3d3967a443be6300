/*
 * Runs one Bluetooth scan at a time through a Scanner and turns its outcome into a listener
 * callback, from a single shared instance. startScan stores the filters, arms a 10-second
 * MSG_NO_DEVICE timeout on the Handler, then builds and starts a new Scanner. The first filtered
 * device list that Scanner reports cancels the timeout and queues MSG_FIND_DEVICE, so
 * onDeviceFound reaches the listener through handleMessage. If the timeout fires first,
 * onNoDeviceFound stops the scan and reports a growing scan count. Each stop releases the Scanner,
 * so a new one is built for every scan.
 */
package com.prilenex.service.beatlight.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prilenex.service.DiscoveredBluetoothDevice;
import com.prilenex.service.beatlight.interfaces.BeatlightScannerInterface;
import com.prilenex.service.beatlight.scanner.Scanner;
import com.prilenex.service.utils.LogHelper;

import java.util.List;

public class BeatlightScannerManager {

    /**
     * Static and set only in the constructor, so the context passed to the first getInstance call
     * is the one every Scanner is built with.
     */
    private static Context      appContext;
    private Scanner             scanner;

    private static BeatlightScannerManager       instance;

    private static int          filterRssi;
    private static List   filterNames;
    private static List   filterAddresses;

    private DiscoveredBluetoothDevice foundDevice;

    private boolean                     deviceFound;
    /**
     * Raised before each no-device report, so the first timeout reports 2 and the third reports 4;
     * the count only grows after construction.
     */
    private int                         scanCount = 1;

    // 1: scanning, 2: device found, 3: no device, 4: bluetooth disabled
    private int     state;

    /**
     * Static single listener; setListener replaces any previous one, and with a null listener
     * every report is a no-op.
     */
    private static BeatlightScannerInterface   listener;

    private final int MSG_NO_DEVICE        = 1000;
    private final int MSG_FIND_DEVICE      = 1001;
    private final int MSG_BLUETOOTH_DISABLED = 1002;
    private final int SCAN_TIMEOUT         = 10000;

    public static BeatlightScannerManager getInstance(Context context) {

        if (instance == null)
            instance =  new BeatlightScannerManager(context);

        return instance;
    }

    private BeatlightScannerManager(Context context) {    // Initialize

        appContext = context;
        scanCount = 1;
    }

    /**
     * Takes only the first entry, so the list must be non-empty. A pending timeout is dropped
     * before the found report is queued.
     */
    private void onDevicesFound(List devices) {

        foundDevice = (DiscoveredBluetoothDevice) devices.get(0);

        if(!deviceFound)    deviceFound = true;

        stopScan();

        handler.removeMessages(MSG_NO_DEVICE);
        handler.sendEmptyMessage(MSG_FIND_DEVICE);
    }

    public void onBluetoothDisabled() {

        LogHelper.logDebug(false, "[BeatlightScannerManager]", "BluetoothDisabled", "STATE_BLE_DISABLED");

        state = 4;

        if(listener != null)
            listener.onBluetoothDisabled();
    }

    public boolean isScanning() {

        if(scanner != null)
            return scanner.isScanning();
        else
            return false;

    }

    public void setListener(BeatlightScannerInterface _listener) {
        listener = _listener;
    }

    /**
     * A call made while scanning is ignored, keeping the earlier filters and timeout.
     */
    public void startScan(List filterName, List filterAddress, int filterRssi) {

        LogHelper.logDebug(false, "[BeatlightScannerManager]", "startScanner", "FILTER NAME : " + filterName + " FILTER ADDRESS : " + filterAddress + " FILTER RSSI : " + filterRssi);

        if(isScanning()) {
            LogHelper.logDebug(false, "[BeatlightScannerManager]", "startScanner", "Scanning...");
            return;
        }

        this.filterNames                  = filterName;
        this.filterAddresses              = filterAddress;
        this.filterRssi                   = filterRssi;

        // Armed before the Scanner starts; onDevicesFound and stopScan remove it, otherwise
        // onNoDeviceFound runs after 10000 ms.
        handler.sendEmptyMessageDelayed(MSG_NO_DEVICE, SCAN_TIMEOUT);

        deviceFound                 = false;
        foundDevice                 = null;

        scanner                     = new Scanner(appContext, this.filterNames, this.filterAddresses, this.filterRssi);

        scanner.startScan();

        state = 1;

        // The callback is attached after startScan, and the Scanner invokes it for batches in
        // which a device passes its filters.
        scanner.setCallBack((List devices) -> onDevicesFound(devices));
    }

    /**
     * The scan is stopped only while Bluetooth is reported enabled, but the scanner is always
     * released and cleared. The pending timeout is removed, so a stopped scan reports no "no
     * device".
     */
    public void stopScan() {

        LogHelper.logDebug(false, "[BeatlightScannerManager]", "stopScanner", "");

        if(scanner != null) {

            if(scanner.getStateLiveData() != null && scanner.getStateLiveData().isBluetoothEnabled()) {

                scanner.stopScan();

                scanner.refresh();
            }
            // Released on every stop, even when Bluetooth is off, which unregisters its receivers;
            // a released Scanner is not reused.
            scanner.release();
            scanner = null;
        }
        handler.removeMessages(MSG_NO_DEVICE);
    }

    /**
     * Logs foundDevice's name, so it depends on onDevicesFound having set foundDevice first; the
     * second stopScan normally finds scanner already null and only clears the timeout.
     */
    public void onDeviceFound() {

        LogHelper.logDebug(false, "[BeatlightScannerManager]", "updateFindDevice", "FIND_DEVICE_COMPLETED : " + foundDevice.getName() + " " + foundDevice.getAddress());
        stopScan();

        state = 2;

        if(listener != null)
            listener.onDeviceFound(foundDevice);
    }

    public void onNoDeviceFound() {

        LogHelper.logDebug(false, "[BeatlightScannerManager]", "updateNoDevice", "STATE_BLE_DEVICE_NO : mScanCount = " + scanCount);

        scanCount++;

        stopScan();

        state = 3;

        if(listener != null)
            listener.onNoDeviceFound(scanCount);
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the manager, and the found and no-device reports run there.
     */
    Handler handler =  new Handler() {

        public void handleMessage(Message msg) {

            if(msg.what == MSG_NO_DEVICE)
                onNoDeviceFound();

            if(msg.what == MSG_FIND_DEVICE) {
                onDeviceFound();
            }

            if(msg.what == MSG_BLUETOOTH_DISABLED) {
                onBluetoothDisabled();
            }

        }
    };
}
