/*
 * Keeps every device seen during a scan, one entry per address, and publishes the subset that
 * passes four checks: advertised service UUID, minimum RSSI, an exact name list and an exact
 * address list. Each setter validates its input, may switch its check off, and then calls
 * applyFilters, which rebuilds the filtered list, posts it and returns whether it is non-empty.
 * addScanResult merges a result and reports whether the device passes or was already filtered;
 * callers run applyFilters afterwards to publish. Filter values live in static fields shared by
 * all instances, while the on/off flags belong to each instance.
 */
package com.prilenex.service.beatlight.scanner;

import android.os.ParcelUuid;

import androidx.lifecycle.LiveData;

import com.prilenex.service.DiscoveredBluetoothDevice;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ScannerDeviceLiveData extends LiveData<List<DiscoveredBluetoothDevice>> {

    /**
     * The constructor turns the UUID check on, so every accepted device must advertise this
     * service UUID.
     */
    private final static UUID   SERVICE_UUID = UUID.fromString("8ec91001-f315-4f60-9fb8-838830daea50");
    private static ParcelUuid   serviceParcelUuid = new ParcelUuid(SERVICE_UUID);
    /**
     * Static, so the latest valid lists set by any instance are the ones every instance compares
     * against.
     */
    private static List  nameFilters = new ArrayList<>();
    private static List  addressFilters = new ArrayList<>();
    private static int          rssiThreshold = 0;

    private final List<DiscoveredBluetoothDevice> devices;

    /**
     * Null only inside the constructor; setUuidRequired runs applyFilters, which leaves an empty
     * list by the time construction ends.
     */
    private List filteredDevices;

    private boolean uuidFilterRequired  = false;
    private boolean nameFilterRequired  = false;
    private boolean addressFilterRequired = false;
    private boolean rssiFilterRequired  = false;


    public ScannerDeviceLiveData(final List nameFilter, final List addressFilter, final int rssi) {

        devices = new ArrayList<DiscoveredBluetoothDevice>();
        filteredDevices = null;

        setUuidRequired(true);
        setNameFilter(nameFilter);
        setAddressFilter(addressFilter);
        setRssiFilter(rssi);
    }

    /**
     * Linear search matching by address; -1 means the device is new.
     */
    private int indexOfDevice(final ScanResult result) {

        int i = 0;

        for (final DiscoveredBluetoothDevice device : devices) {

            if (device.matchesAddress(result))
                return i;
            i++;
        }
        return -1;
    }

    /**
     * Inclusive bound: with a threshold of -70, an RSSI of -70 passes and -71 fails.
     */
    private boolean matchesRssiFilter(final int rssi) {

        if (!rssiFilterRequired) return true;

        return rssi >= rssiThreshold;
    }

    /**
     * Compares the device's name exactly and case-sensitively against each entry. A missing scan
     * record rejects the device, even though the name comes from the BluetoothDevice.
     */
    private boolean matchesNameFilter(final ScanResult result) {

        if (!nameFilterRequired) {
            LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesNameFilter", "!mFilterAddressRequired");
            return true;
        }

        final ScanRecord record = result.getScanRecord();

        if (record == null) {
            LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesNameFilter", "record == null");
            return false;
        }

        for(int i = 0; i < nameFilters.size(); ++i) {

            if(nameFilters.get(i).equals(result.getDevice().getName())) {

                LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesNameFilter", "TRUE FILTER NAME : " + nameFilters.get(i) + " GET NAME : " + result.getDevice().getName());

                return true;
            } else {
                LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesNameFilter", "FALSE FILTER NAME : " + nameFilters.get(i) + " GET NAME : " + result.getDevice().getName());
            }
        }

        LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesNameFilter", "false");

        return false;
    }

    /**
     * Works like the name check but on the address string, so a lower-case entry does not match an
     * upper-case address.
     */
    private boolean matchesAddressFilter(final ScanResult result) {

        if (!addressFilterRequired) {
            LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesAddressFilter", "!mFilterAddressRequired");
            return true;
        }

        ScanRecord record = result.getScanRecord();

        if (record == null) {
            LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesAddressFilter", "record == null");
            return false;
        }

        for(int i = 0; i < addressFilters.size(); ++i) {

            if(addressFilters.get(i).equals(result.getDevice().getAddress())) {

                LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesAddressFilter", "TRUE FILTER ADDRESS : " + addressFilters.get(i) + " GET ADDRESS : " + result.getDevice().getAddress());
                return true;
            } else {
                LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesAddressFilter", "FALSE FILTER ADDRESS : " + addressFilters.get(i) + " GET ADDRESS : " + result.getDevice().getAddress());
            }
        }

        LogHelper.logDebug(false, "[ScannerDeviceLiveData]", "matchesAddressFilter", "false");

        return false;
    }

    /**
     * Rejects a device with no scan record or no advertised service UUIDs.
     */
    private boolean matchesUuidFilter(final ScanResult result) {

        if (!uuidFilterRequired) return true;

        final ScanRecord record = result.getScanRecord();

        if (record == null) {
            return false;
        }

        final List services = record.getServiceUuids();

        if (services == null)
            return false;

        return services.contains(serviceParcelUuid);
    }

    /**
     * Null or empty turns the check off; otherwise every entry must be a 17-character string, the
     * length of AA:BB:CC:DD:EE:FF. For [AA:BB:CC:DD:EE:FF, AA:BB] the loop stops at i = 1, which
     * is not 2, so the check is turned off and the old static list is left unused.
     */
    public boolean setAddressFilter(final List addressFilter) {

        if (addressFilter == null) {
            addressFilterRequired = false;

        } else if(addressFilter.size() == 0) {
            addressFilterRequired = false;

        } else {

            int i = 0;

            for(; i < addressFilter.size(); ++i) {

                // Entries are cast to String, so a list holding other types throws
                // ClassCastException here.
                if (((String)addressFilter.get(i)).length() != 17) {
                    break;
                }

            }

            if(addressFilter.size() == i) {

                addressFilterRequired = true;
                addressFilters.clear();
                addressFilters.addAll(addressFilter);

            } else {
                addressFilterRequired = false;
            }
        }

        return applyFilters();
    }

    /**
     * Any empty string or an exact BEATLIGHT entry turns the whole name check off. For
     * [BEATLIGHT-1, BEATLIGHT] the loop stops at i = 1, and every name then passes.
     */
    public boolean setNameFilter(final List nameFilter) {

        if (nameFilter == null) {
            nameFilterRequired = false;

        } else if(nameFilter.size() == 0) {
            nameFilterRequired = false;

        } else {

            int i = 0;

            for(; i < nameFilter.size(); ++i)  {

                if ( ((String)nameFilter.get(i)).equals("")) {
                    break;
                }

                if ( ((String)nameFilter.get(i)).equals("BEATLIGHT")) {
                    break;
                }

            }

            if(nameFilter.size() == i) {

                nameFilterRequired = true;
                nameFilters.clear();
                nameFilters.addAll(nameFilter);

            } else
                nameFilterRequired = false;
        }

        return applyFilters();
    }

    /**
     * Zero or a positive value turns the RSSI check off; a negative value such as -80 becomes the
     * threshold.
     */
    public boolean setRssiFilter(final int rssiFilter) {

        if (rssiFilter >= 0) {

            rssiFilterRequired = false;

        } else {

            rssiFilterRequired = true;
            rssiThreshold = rssiFilter;
        }

        return applyFilters();
    }

    public boolean setUuidRequired(final boolean set) {
        uuidFilterRequired = set;
        return applyFilters();
    }

    public List getFilteredDevices() {
        return filteredDevices;
    }

    /**
     * Synchronized with addScanResult because both read devices. The new list replaces the field
     * whole, and postValue delivers it later on the main thread, where only the latest of several
     * quick posts is seen.
     */
    synchronized public boolean applyFilters() {

        final List filteredDevices = new ArrayList();

        for (final DiscoveredBluetoothDevice device : devices) {

            final ScanResult result = device.getScanResult();
            final int rssi = device.getMaxRssi();

            // The checks short-circuit in this order, so a device without the service UUID never
            // reaches the name and address logging.
            if (matchesUuidFilter(result) && matchesRssiFilter(rssi) && matchesNameFilter(result) && matchesAddressFilter(result)) {
                filteredDevices.add(device);
            }
        }

        this.filteredDevices = filteredDevices;

        postValue(this.filteredDevices);

        return !this.filteredDevices.isEmpty();
    }

    /**
     * Returns true when the device was in the last filtered list, even if this result would fail,
     * or when this result passes now. The RSSI check uses getMaxRssi rather than this result's
     * RSSI. The filtered list itself changes only in applyFilters.
     */
    synchronized public boolean addScanResult(final ScanResult result) {

        boolean listUpdated = false;
        int deviceIndex     = indexOfDevice(result);
        DiscoveredBluetoothDevice device;

        if (deviceIndex == -1) {

            device = new DiscoveredBluetoothDevice(result);
            devices.add(device);

        } else {
            device = devices.get(deviceIndex);
        }

        device.updateScanResult(result);

        // Has the device been filtered?
        if ( ((filteredDevices != null) && (filteredDevices.contains(device)))
                || (matchesUuidFilter(result) && matchesRssiFilter(device.getMaxRssi()) && matchesNameFilter(result) && matchesAddressFilter(result)) ) {

            listUpdated = true;
        }

        return listUpdated;
    }
}
