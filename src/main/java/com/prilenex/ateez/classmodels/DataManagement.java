/*
 * Holds the app's shared session state: the theme package, the known devices, the selected device
 * with its artist and theme device, and the connected flag of each device. setDeviceList fills
 * deviceList. selectDevice then looks up the artist and theme device in themePackage by the
 * device's name and rebuilds matchedDevices from deviceList. updateConnectionState sets connected
 * flags by address. Lookups such as getArtistImage read themePackage and fall back to empty values
 * when data is missing, while the setters replace whole objects.
 */
package com.prilenex.ateez.classmodels;

import com.prilenex.service.utils.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataManagement implements Serializable, Cloneable {
    private UserInfo user;
    private ThemeVersion version;
    private ThemePackage themePackage;
    /**
     * artist, device and ticket start null; selectDevice sets the first two and setTicket the
     * last.
     */
    private ThemeArtist artist;
    private ThemeDevice device;
    private String label;
    /**
     * Known devices followed by the "NEW" placeholder that setDeviceList always appends. This list
     * object is created once in the constructor and afterwards only cleared and refilled.
     */
    private ArrayList<DeviceInfo> deviceList;
    /**
     * The entries of deviceList whose names the package lists for the selected artist, rebuilt by
     * filterDevices and again ending with a placeholder.
     */
    private ArrayList<DeviceInfo> matchedDevices;
    private DeviceInfo selectedDevice;
    private SyncPlayInfo syncPlayInfo;
    private TicketInfo ticket;

    private final String tag = "DataManagement";

    public DataManagement() {
        version = new ThemeVersion();
        themePackage = new ThemePackage();
        label = new String();
        user = new UserInfo();
        deviceList = new ArrayList<DeviceInfo>();
        matchedDevices = new ArrayList<DeviceInfo>();
        selectedDevice = new DeviceInfo();
        syncPlayInfo = new SyncPlayInfo();
    }

    private void setArtist(ThemeArtist artist) {
        this.artist = artist;
    }

    private void setDevice(ThemeDevice device) {
        this.device = device;
    }

    // Keeps only the known devices that belong to the current artist, followed by the "NEW" placeholder.
    private void filterDevices() {
        ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
        // getArtist() returns the value selectDevice set just before this call, so a null artist
        // fails here.
        List<String> deviceNames = this.getThemePackage().findDevicesByArtist(this.getArtist().getArtistName());

        // Cleared first so that repeated selections do not pile up entries.
        matchedDevices.clear();
        // A device is added once for each equal name, in deviceList order; e.g. entries named A
        // and B with names [B] give [B] before the placeholder is appended.
        for (int i = 0; i < deviceList.size(); i++) {
            for (int j = 0; j < deviceNames.size(); j++){
                if (deviceNames.get(j).equals(deviceList.get(i).getDeviceName())) {
                    matchedDevices.add(deviceList.get(i));
                }
            }
        }

        // A newly built placeholder, not the one held in deviceList, always closes the list.
        matchedDevices.add(createNewDevice());
    }

    private DeviceInfo createNewDevice() {
        // Placeholder entry: blank name and address, alias "NEW", not connected.
        return new DeviceInfo(new String(), new String(), "NEW", false);
    }

    public void selectDevice(DeviceInfo deviceInfo) {
        // Stores the caller's reference, so later setConnected calls from updateConnectionState
        // change the caller's object too.
        this.selectedDevice = deviceInfo;
        // The artist and theme device are looked up by name before filterDevices runs, because
        // filterDevices reads the artist's name; keep this order.
        setArtist(this.getThemePackage().findArtistByDevice(this.selectedDevice.getDeviceName()));
        setDevice(this.getThemePackage().findDevice(this.selectedDevice.getDeviceName()));

        filterDevices();
    }

    public void setSyncPlayInfo(SyncPlayInfo syncPlayInfo) {
        this.syncPlayInfo = syncPlayInfo;
    }

    public void setThemePackage(ThemePackage themePackage) {
        this.themePackage = themePackage;
    }

    public void setTicket(TicketInfo ticket) {
        this.ticket = ticket;
    }

    public void setVersion(ThemeVersion version) {
        this.version = version;
    }

    public void setDeviceList(ArrayList list) {
        // Clearing and refilling, rather than assigning a new list, keeps references returned
        // earlier by getDeviceList valid. The raw list is copied unchecked, so its elements must
        // be DeviceInfo.
        deviceList.clear();
        if (list != null && list.size() > 0)
            deviceList.addAll(list);

        // Appended even for null or empty input, so two devices give three entries and no input
        // gives one.
        deviceList.add(createNewDevice());
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void updateConnectionState(String deviceAddress) {
        // With a null address, every listed device and the selected device are marked
        // disconnected.
        if ((this.deviceList == null) || (deviceAddress == null)) {
            for (int i = 0; i < this.deviceList.size(); i++) {
                this.deviceList.get(i).setConnected(false);
            }

            this.selectedDevice.setConnected(false);
            return;
        }

        // Only entries whose address equals deviceAddress become connected, and all others are set
        // disconnected; e.g. addresses A and B with B passed give A false and B true. Each entry
        // is logged at debug level first.
        for (int i = 0; i < this.deviceList.size(); i++) {
            LogHelper.logDebug(true, "updateDeviceConnected", "IDX", "[" + i + "] DEVICE NAME[" + this.deviceList.get(i).getDeviceName() + "] DEVICE ADDRESS[" + this.deviceList.get(i).getDeviceAddress() + "]");

            if (this.deviceList.get(i).getDeviceAddress().equals(deviceAddress)) {
                this.deviceList.get(i).setConnected(true);
            } else {
                this.deviceList.get(i).setConnected(false);
            }
        }

        // selectedDevice is checked on its own because it can be a different object from the
        // matching list entry.
        if (this.selectedDevice.getDeviceAddress().equals(deviceAddress)) {
            this.selectedDevice.setConnected(true);
        } else {
            this.selectedDevice.setConnected(false);
        }
    }

    /**
     * Shallow copy from Object.clone: the copy shares deviceList, matchedDevices, selectedDevice
     * and every other referenced object with the original. The catch cannot run, since the class
     * implements Cloneable.
     */
    @Override
    public DataManagement clone() {
        try {
            return (DataManagement) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public ArrayList<DeviceInfo> getMatchedDevices() {
        return matchedDevices;
    }

    public TicketInfo getTicket() {
        return ticket;
    }

    public ThemeArtist getArtist() {
        return artist;
    }

    public DeviceInfo getSelectedDevice() {
        return selectedDevice;
    }

    public ThemeDevice getDevice() {
        return device;
    }

    public SyncPlayInfo getSyncPlayInfo() {
        return syncPlayInfo;
    }

    /**
     * Returns the image at index for the artist linked to deviceName. A missing package or artist,
     * or an index past the end, yields an empty string; e.g. three images with index 3 give an
     * empty string.
     */
    public String getArtistImage(String deviceName, int index) {
        String artistImage = new String();

        if (this.themePackage != null) {
            ThemeArtist artist = this.themePackage.findArtistByDevice(deviceName);
            if (artist != null) {
                ArrayList<String> artistImages = artist.getArtistImages();
                if (artistImages.size() > index)
                    artistImage = artistImages.get(index);
            }
        }

        return artistImage;
    }

    /**
     * Empty string when there is no package or no artist for the name.
     */
    public String getArtistName(String deviceName) {
        String artistName = new String();

        if (this.themePackage != null) {
            ThemeArtist artist = this.themePackage.findArtistByDevice(deviceName);
            if (artist != null)
                artistName = artist.getArtistName();
        }

        return artistName;
    }

    public String getArtistUrl(String deviceName, int index) {
        String artistUrl = new String();

        if (this.themePackage != null) {
            ThemeArtist artist = this.themePackage.findArtistByDevice(deviceName);
            if (artist != null) {
                ArrayList<String> artistUrls = artist.getArtistUrls();
                if (artistUrls.size() > index)
                    artistUrl = artistUrls.get(index);
            }
        }

        return artistUrl;
    }

    /**
     * Returns a new default DeviceFirmware (empty version and file, type false) when there is no
     * package or no such device; otherwise returns the device's own object.
     */
    public DeviceFirmware getDeviceFirmware(String deviceName) {
        DeviceFirmware deviceFirmware = new DeviceFirmware();

        if (this.themePackage != null) {
            ThemeDevice device = this.themePackage.findDevice(deviceName);
            if (device != null) {
                deviceFirmware = device.getDeviceFirmware();
            }
        }

        return deviceFirmware;
    }

    /**
     * Same fallback as getArtistImage, applied to the theme device's image list.
     */
    public String getDeviceImage(String deviceName, int index) {
        String deviceImage = new String();

        if (this.themePackage != null) {
            ThemeDevice device = this.themePackage.findDevice(deviceName);
            if (device != null) {
                ArrayList<String> deviceImages = device.getDeviceImages();
                if (deviceImages.size() > index)
                    deviceImage = deviceImages.get(index);
            }
        }

        return deviceImage;
    }

    public ThemePackage getThemePackage() {
        return this.themePackage;
    }

    public ThemeVersion getVersion() {
        return this.version;
    }

    /**
     * Linear search returning the first entry with an equal address. Returns null when none
     * matches or the address is null. The placeholder is included in the search.
     */
    public DeviceInfo findDeviceByAddress(String deviceAddress) {
        if ((deviceList != null) && (deviceAddress != null)) {
            for (int i = 0; i < this.deviceList.size(); i++) {
                if (this.deviceList.get(i).getDeviceAddress().equals(deviceAddress)) {
                    return this.deviceList.get(i);
                }
            }
        }

        return null;
    }

    public ArrayList<DeviceInfo> getDeviceList() {
        return this.deviceList;
    }

    public String getLabel() {
        return this.label;
    }

    public UserInfo getUser() {
        return this.user;
    }


}
