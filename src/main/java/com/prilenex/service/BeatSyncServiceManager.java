/*
 * Coordinates a Bluetooth light device with a video player and a remote sync service. Public calls
 * store a requested connection step and pass statuses to handleConnectionStatus. That method
 * checks network, Bluetooth and GPS, then replays the request and drives the scanner and control
 * managers, whose callbacks feed more statuses back in. Separately, startSync fetches sync info
 * and then frame data through BeatSyncApi, and a background thread sends the frame for the current
 * video time to the device while the video plays. The video side reports its state and time
 * through the apply methods, which the thread reads through the shared playing and playbackTime
 * fields. Status changes, errors, packets and button events are passed to the registered listener
 * when there is one.
 */
package com.prilenex.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prilenex.service.beatlight.classmodels.BeatlightInfo;
import com.prilenex.service.beatlight.interfaces.BeatlightControlInterface;
import com.prilenex.service.beatlight.interfaces.BeatlightScannerInterface;
import com.prilenex.service.beatlight.manager.BeatlightControlManager;
import com.prilenex.service.beatlight.manager.BeatlightScannerManager;
import com.prilenex.service.classmodels.ApiStatus;
import com.prilenex.service.classmodels.SyncData;
import com.prilenex.service.classmodels.SyncDataManager;
import com.prilenex.service.classmodels.SyncInfo;
import com.prilenex.service.utils.CheckUtils;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the scanner, the control manager and the sync API at once, so all their
 * callbacks arrive on this object and are turned into status changes.
 */
public class BeatSyncServiceManager implements BeatlightScannerInterface, BeatlightControlInterface, BeatSyncApiInterface {

    /**
     * The scan filters are static, so every instance shares them. setScanFilters replaces each
     * list with a new copy or with null, and handleConnectionStatus passes them to the scanner on
     * DEVICE_SCAN_START.
     */
    private static List scanNames = new ArrayList();
    private static List scanAddresses = new ArrayList();
    private static int scanRssi = 0;

    /**
     * Statuses handled by handleConnectionStatus and reported to the listener.
     * onConnectionStateChanged maps device states 0 to 3 onto DEVICE_CONNECTING, DEVICE_CONNECTED,
     * DEVICE_DISCONNECTING and DEVICE_DISCONNECTED.
     */
    public enum ConnectionStatus {
        IDLE,
        NATIVE_DEVICE_CHECK,
        NATIVE_DEVICE_ERROR,
        NATIVE_DEVICE_RESTORED,
        DEVICE_SCAN_START,
        DEVICE_SCANNING,
        DEVICE_SCAN_DISCOVERED,
        DEVICE_SCAN_STOP,
        DEVICE_CONNECT_START,
        DEVICE_CONNECTING, //LISTEN ONLY
        DEVICE_CONNECTED,
        DEVICE_DISCONNECT_START,
        DEVICE_DISCONNECTING, //LISTEN ONLY
        DEVICE_DISCONNECTED,
        DEVICE_LOST,
    }

    /**
     * Player states reported by the caller through updateVideoId and the two apply methods; only
     * some of them change the playing flag or push a frame.
     */
    public enum VideoPlayerStatus {
        VIDEO_PLAYER_NONE,
        VIDEO_PLAYER_ERROR,
        VIDEO_PLAYER_VIDEO_ID,
        VIDEO_PLAYER_UNSTARTED,
        VIDEO_PLAYER_CUED,
        VIDEO_PLAYER_BUFFERING,
        VIDEO_PLAYER_PLAYING,
        VIDEO_PLAYER_PAUSED,
        VIDEO_PLAYER_ENDED,
    }

    /**
     * Errors passed to the listener through setErrorStatus; checkEnvironment reports one for each
     * failing check, and ERROR_OK once all checks pass.
     */
    public enum ErrorStatus {
        ERROR_OK,
        ERROR_NETWORK_NOT_CONNECTED,
        ERROR_BLUETOOTH_DISABLE,
        ERROR_GPS_DISABLE,
        ERROR_SCAN_DEVICE_NO,
        ERROR_DEVICE_LOST,
    }

    /**
     * Stages of the sync session reported to the listener: INIT on startSync, loading, ready and
     * errors from the API status callback, and started and stopped when the player thread is
     * started or stopped.
     */
    public enum SyncPlayerStatus {
        SYNC_PLAYER_INIT,
        SYNC_PLAYER_DATA_LOADING,
        SYNC_PLAYER_ERROR_SERVER,
        SYNC_PLAYER_ERROR_KEY,
        SYNC_PLAYER_ERROR_DATA,
        SYNC_PLAYER_DATA_READY,
        SYNC_PLAYER_STARTED,
        SYNC_PLAYER_PAUSED,
        SYNC_PLAYER_STOPPED,
    }

    /**
     * Built from the raw codes in onButtonEvent, where 0, 1, 11, 12 and 13 map in order to these
     * five values.
     */
    public enum ButtonStatus {
        BUTTON_RELEASE,
        BUTTON_PUSH,
        BUTTON_CLICK,
        BUTTON_DOUBLE_CLICK,
        BUTTON_LONG_PUSH,
    }

    private Context context;
    private BeatSyncServiceInterface listener;
    private BeatlightScannerManager scannerManager;
    private BeatlightControlManager controlManager;
    private BeatSyncApi syncApi;
    int controlState;

    /**
     * Filled by the device-info callbacks while readingInfo is true; infoCount counts those
     * callbacks so collectDeviceInfo knows when all seven have arrived.
     */
    private BeatlightInfo beatlightInfo;
    private boolean readingInfo = false;
    private int infoCount = 0;

    /**
     * connectionStatus is the last status recorded. requestedStatus is what a passing environment
     * check replays, so a request made while the check fails is carried out once a receiver
     * rechecks successfully.
     */
    private ConnectionStatus connectionStatus;
    private ConnectionStatus requestedStatus = ConnectionStatus.IDLE;
    private VideoPlayerStatus videoStatus;

    SyncInfo syncInfo = new SyncInfo();
    SyncDataManager syncDataManager = new SyncDataManager();
    private SyncPlayerStatus syncPlayerStatus;

    /**
     * Counts re-requests of the sync info after a failed status; shouldRetry keeps re-requesting
     * until the count passes maxRetryCount.
     */
    private int retryCount;
    private final int maxRetryCount = 10;

    /**
     * playing and playbackTime are written by the video callbacks and read by the player thread on
     * each cycle.
     */
    long lastTime = 0;
    boolean playing = false;
    long playbackTime = 0;
    /**
     * syncRunning keeps the player thread looping; stopSyncPlayer clears it before interrupting so
     * the thread leaves its loop.
     */
    boolean syncRunning;
    Thread syncThread;
    String videoId;
    /**
     * Set on connection and cleared on disconnect, loss or an unsupported device; it gates every
     * write to the device and the player thread's realtime refresh.
     */
    boolean deviceConnected;
    private boolean videoReady = true;

    /**
     * On losing the network a recheck always runs, which then finds the network down and records
     * NATIVE_DEVICE_ERROR. On regaining the network the recheck runs only from that error state,
     * and if it passes it replays requestedStatus.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if(CheckUtils.isNetworkConnected(context)) {
                LogHelper.log(false, "BeatSyncServiceManager", "BroadcastReceiver", "NETWORK ON");
                if(connectionStatus == ConnectionStatus.NATIVE_DEVICE_ERROR) {
                    handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_CHECK);
                }
            }
            else {
                LogHelper.log(false, "BeatSyncServiceManager", "BroadcastReceiver", "NETWORK OFF");
                handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_CHECK);
            }
        }
    };

    /**
     * Applies the same rule to Bluetooth: STATE_OFF always rechecks, STATE_ON rechecks only from
     * NATIVE_DEVICE_ERROR, and the turning-on and turning-off states are ignored.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch(state) {
                    case BluetoothAdapter.STATE_OFF:
                        LogHelper.log(false, "BeatSyncServiceManager", "BroadcastReceiver", "BLUETOOTH - STATE_OFF");
                        handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_CHECK);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        LogHelper.log(false, "BeatSyncServiceManager", "BroadcastReceiver", "BLUETOOTH - STATE_ON");
                        if(connectionStatus == ConnectionStatus.NATIVE_DEVICE_ERROR) {
                            handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_CHECK);
                        }

                        break;
                }
            }
        }
    };

    /**
     * Location mode changes follow the same rule as the other two receivers.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            boolean isGPSEnabled = CheckUtils.isLocationEnabled(context);
            LogHelper.log(false, "BeatSyncServiceManager", "BroadcastReceiver", "LOCATION - " + isGPSEnabled);
            if(isGPSEnabled) {
                if(connectionStatus == ConnectionStatus.NATIVE_DEVICE_ERROR) {
                    handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_CHECK);
                }
            }
            else {
                handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_CHECK);
            }
        }
    };

    /**
     * foundDevice is the last device a scan reported and is cleared when a new scan starts.
     * connectedDevice takes its value when the connection is marked, and is cleared on disconnect,
     * loss or an unsupported device.
     */
    private DiscoveredBluetoothDevice foundDevice = null;
    private boolean deviceFound = false;
    private int foundDeviceNo = 1;
    private DiscoveredBluetoothDevice connectedDevice = null;

    /**
     * Builds the managers and the API client, then registers the three receivers so that
     * environment changes can trigger checks from then on. No listener is set yet, so statuses
     * recorded before setListener are not passed on.
     */
    public BeatSyncServiceManager(final Context context) {
        this.context = context;
        this.listener = null;
        connectionStatus = ConnectionStatus.IDLE;
        errorStatus = ErrorStatus.ERROR_OK;
        LogHelper.setEnabled(false);
        initScannerManager(this.context);
        initControlManager(this.context);
        initApi();
        videoStatus = VideoPlayerStatus.VIDEO_PLAYER_NONE;
        this.context.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        this.context.registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        this.context.registerReceiver(locationReceiver, new IntentFilter("android.location.MODE_CHANGED"));
    }

    private void setPlaybackTime(long playbackTime) {
        this.playbackTime = playbackTime;
    }

    private void startPlaying() {
        this.playing = true;
    }

    private void stopPlaying() {
        this.playing = false;
    }

    /**
     * getInstance is called only while the field is null, so a repeated init keeps the first
     * manager.
     */
    private void initScannerManager(Context context) {
        if (scannerManager == null) {
            scannerManager = BeatlightScannerManager.getInstance(context);
        }
    }

    private void initControlManager(Context context) {
        if (controlManager == null) {
            controlManager = BeatlightControlManager.getInstance(context);
            controlState = 1;
        }
    }

    /**
     * The API client reports sync info, sync data and request status back to this object.
     */
    private void initApi() {
        syncApi = new BeatSyncApi();
        syncApi.setListener(this);
    }

    private void setVideoStatus(VideoPlayerStatus status) {
        videoStatus = status;
    }

    /**
     * Every status is recorded, but the video id is stored only with VIDEO_PLAYER_VIDEO_ID; other
     * statuses leave it unchanged.
     */
    public void updateVideoId(VideoPlayerStatus status, String videoId) {
        setVideoStatus(status);
        switch (videoStatus) {
            case VIDEO_PLAYER_VIDEO_ID:
                this.videoId = videoId;
                break;
        }
    }

    /**
     * Without a time, cueing only stops playback and clears videoReady, and unlike
     * applyVideoStatusAt it reloads no data. Statuses without a case only update videoStatus.
     */
    public void applyVideoStatus(VideoPlayerStatus status) {
        setVideoStatus(status);
        switch (videoStatus) {
            case VIDEO_PLAYER_NONE:
                stopPlaying();
                break;
            case VIDEO_PLAYER_UNSTARTED:
                videoReady = true;
                break;
            case VIDEO_PLAYER_CUED:
                videoReady = false;
                stopPlaying();
                break;
        }
    }

    /**
     * The time is stored before the switch, so the player thread sees it on its next cycle.
     * Buffering, pause and end seek to the time and send that one frame at once, because the
     * thread sends nothing while playback is stopped. Playing only sets the flag and leaves
     * sending to the thread.
     */
    public void applyVideoStatusAt(final VideoPlayerStatus status, final long currentTime) {
        setVideoStatus(status);
        setPlaybackTime(currentTime);
        switch (videoStatus) {
            case VIDEO_PLAYER_NONE:
                stopPlaying();
                break;

            case VIDEO_PLAYER_ERROR:
                stopPlaying();
                break;

            case VIDEO_PLAYER_UNSTARTED:
                stopPlaying();
                videoReady = true;
                break;

            case VIDEO_PLAYER_CUED:
                videoReady = false;
                // A cued video reloads from its cue time and sends the frame there, without
                // starting playback.
                loadSyncData(currentTime);
                break;

            case VIDEO_PLAYER_BUFFERING:
                setPlaybackTime(currentTime);
                stopPlaying();
                if (syncDataManager != null) {
                    // seek gives the frame for the time reached, so the device shows the frame
                    // where the video stopped; an empty frame is not sent.
                    SyncData data = syncDataManager.seek(currentTime);
                    if (data.getData().length() > 0) {
                        sendSyncAction(data.getData());
                        LogHelper.logData(false, "BeatSyncServiceManager", "VIDEO_PLAYER_BUFFERING", data.getData());
                    }
                }
                break;

            case VIDEO_PLAYER_PLAYING:
                startPlaying();
                setPlaybackTime(currentTime);
                break;

            case VIDEO_PLAYER_PAUSED:
                setPlaybackTime(currentTime);
                stopPlaying();
                if (syncDataManager != null) {
                    SyncData data = syncDataManager.seek(currentTime);
                    if (data.getData().length() > 0) {
                        sendSyncAction(data.getData());
                        LogHelper.logData(false, "BeatSyncServiceManager", "VIDEO_PLAYER_PAUSED", data.getData());
                    }
                }
                break;

            case VIDEO_PLAYER_ENDED:
                setPlaybackTime(currentTime);
                stopPlaying();
                if (syncDataManager != null) {
                    SyncData data = syncDataManager.seek(currentTime);
                    if (data.getData().length() > 0) {
                        sendSyncAction(data.getData());
                        LogHelper.logData(false, "BeatSyncServiceManager", "VIDEO_PLAYER_ENDED", data.getData());
                    }
                }
                break;
        }
    }

    /**
     * Shared by the cue path and by realtime data arrival. It sets the time, calls invalidate
     * before updateForTime, and sends at most one frame, only when its data is non-empty, without
     * changing the playing flag.
     */
    private void loadSyncData(long time) {
        setPlaybackTime(time);
        syncDataManager.invalidate();
        SyncData data = syncDataManager.updateForTime(getPlaybackTime());
        if(data.getData().length() > 0)
            sendSyncAction(data.getData());
    }

    /**
     * Detaches this object as the scanner listener before stopping the scan.
     */
    private void releaseScanner() {
        if(scannerManager != null) {
            scannerManager.setListener(null);
            scannerManager.stopScan();
        }
    }

    /**
     * A null list sets the matching filter to null; any other list is copied into a new list, so
     * later changes to the caller's list do not reach the scanner. The filters apply from the next
     * scan start, since startScan keeps a scan that is already running.
     */
    public void setScanFilters(final List scannerName, final List scannerAddress, final int filterRssi) {
        if(scannerName != null) {
            scanNames = new ArrayList();
            scanNames.clear();
            scanNames.addAll(scannerName);
        }
        else {
            scanNames = null;
        }

        if(scannerAddress != null) {
            scanAddresses = new ArrayList();
            scanAddresses.clear();
            scanAddresses.addAll(scannerAddress);
        }
        else {
            scanAddresses = null;
        }

        scanRssi = filterRssi;
    }

    /**
     * Only asks the control manager to begin disconnecting; the device state is cleared when
     * DEVICE_DISCONNECTED comes back through onConnectionStateChanged.
     */
    private void disconnectDevice() {
        if(controlManager != null)
            controlManager.startDisconnect();
    }

    /**
     * Registers this object as the control listener before connecting, so the connection state
     * callbacks arrive here.
     */
    private void connectDevice(final DiscoveredBluetoothDevice foundDevice) {
        if(controlManager != null) {
            controlManager.setListener(this);
            controlManager.connect(foundDevice);
        }
    }

    /**
     * Last error recorded by setErrorStatus.
     */
    private ErrorStatus errorStatus;

    private void handleError(final ErrorStatus status) {
        LogHelper.log(false, "BeatSyncServiceManager", "ErrorHander", status.toString());
        switch (status) {
            case ERROR_OK:
                break;
            case ERROR_NETWORK_NOT_CONNECTED:
                break;
            case ERROR_BLUETOOTH_DISABLE:
                break;
            case ERROR_GPS_DISABLE:
                break;
            case ERROR_SCAN_DEVICE_NO:
                break;
        }
    }

    /**
     * Runs all three checks even after one fails, so the listener may get several errors in turn
     * (network, then Bluetooth, then GPS), and errorStatus keeps the last one. On success it
     * records NATIVE_DEVICE_RESTORED, replays requestedStatus and reports ERROR_OK last. On
     * failure it records NATIVE_DEVICE_ERROR, the state the receivers recheck from.
     */
    private void checkEnvironment(final Context context) {

        boolean isError = false;

        //check if network connected
        if(!CheckUtils.isNetworkConnected(context)) {
            setErrorStatus(ErrorStatus.ERROR_NETWORK_NOT_CONNECTED);
            isError = true;
        }

        //check if bluetooth enabled
        if(!CheckUtils.isBluetoothEnabled()) {
            setErrorStatus(ErrorStatus.ERROR_BLUETOOTH_DISABLE);
            isError = true;
        }

        //check if GPS enabled
        if(!CheckUtils.isGpsEnabled(context)) {
            setErrorStatus(ErrorStatus.ERROR_GPS_DISABLE);
            isError = true;
        }

        //all checks passed
        if(!isError) {
            //status reset
            handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_RESTORED);
            // For example, after startScanByName the request is DEVICE_SCAN_START, so a passing
            // check starts the scan here; after stopScanAll it is IDLE and nothing runs.
            handleConnectionStatus(requestedStatus);

            setErrorStatus(ErrorStatus.ERROR_OK);
        }
        else {
            handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_ERROR);
        }
    }

    /**
     * A scan that is already running is kept, with its old filters, and only reported as
     * DEVICE_SCANNING. Otherwise the last found device is cleared first, so getFoundDevice returns
     * null until the new scan reports one.
     */
    private void startScan(final List scannerName, final List scannerAddress, final int filterRssi) {
        if(scannerManager != null) {
            if(scannerManager.isScanning()) {
                handleConnectionStatus(ConnectionStatus.DEVICE_SCANNING);
            }
            else {
                foundDevice = null;
                deviceFound = false;
                scannerManager.setListener(this);
                scannerManager.startScan(scannerName, scannerAddress, filterRssi);
                handleConnectionStatus(ConnectionStatus.DEVICE_SCANNING);
            }
        }
    }

    /**
     * Runs the step for the status first and records the status last (NATIVE_DEVICE_CHECK aside,
     * which is recorded first), so nested calls are recorded before the outer one. For example,
     * DEVICE_SCAN_DISCOVERED leads to DEVICE_SCAN_STOP and then IDLE. The listener then sees IDLE,
     * DEVICE_SCAN_STOP, DEVICE_SCAN_DISCOVERED in that order, and connectionStatus ends as
     * DEVICE_SCAN_DISCOVERED, not IDLE.
     */
    private void handleConnectionStatus(final ConnectionStatus status) {

        LogHelper.log(false, "BeatSyncServiceManager", "ServiceHandler", status.toString());

        switch(status) {
            case IDLE:
                break;
            case NATIVE_DEVICE_CHECK:
                // Recorded before the check, so the status the check leads to stays: the
                // NATIVE_DEVICE_ERROR the receivers recheck from, or the replayed request.
                setConnectionStatus(status);
                checkEnvironment(context);
                return;
            case NATIVE_DEVICE_ERROR:
                break;
            case NATIVE_DEVICE_RESTORED:
                break;
            case DEVICE_SCAN_START:
                startScan(scanNames, scanAddresses, scanRssi);
                break;
            case DEVICE_SCANNING:
                break;
            // A found device ends the scan at once; connecting to it needs a separate
            // startDeviceConnect call.
            case DEVICE_SCAN_DISCOVERED:
                handleConnectionStatus(ConnectionStatus.DEVICE_SCAN_STOP);
                break;
            case DEVICE_SCAN_STOP:
                releaseScanner();
                handleConnectionStatus(ConnectionStatus.IDLE);
                break;
            // Connects to the device the last scan found; the outcome comes back through
            // onConnectionStateChanged.
            case DEVICE_CONNECT_START:
                connectDevice(foundDevice);
                break;
            case DEVICE_CONNECTING:
                break;
            case DEVICE_CONNECTED:
                markDeviceConnected();
                break;
            case DEVICE_DISCONNECT_START:
                disconnectDevice();
                break;
            case DEVICE_DISCONNECTING:
                break;
            case DEVICE_DISCONNECTED:
                resetDeviceState();
                break;
            // A failed connection both asks for a disconnect and clears the device state at once,
            // without waiting for DEVICE_DISCONNECTED.
            case DEVICE_LOST:
                disconnectDevice();
                resetDeviceState();
                break;

        }

        setConnectionStatus(status);
    }

    /**
     * syncRunning is cleared before the interrupt so that, when the interrupted sleep throws
     * inside the loop and is swallowed, the loop condition ends the thread. Clearing syncThread
     * lets the next startSyncPlayer create a new thread.
     */
    private void stopSyncPlayer() {
        syncRunning = false;
        setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_STOPPED);
        if (syncThread != null) {
            syncThread.interrupt();
            syncThread = null;
        }
    }

    /**
     * Reached both from DEVICE_CONNECTED and from onDeviceReady; it takes foundDevice as the
     * connected device.
     */
    private void markDeviceConnected() {
        connectedDevice = foundDevice;
        deviceConnected = true;
    }

    private void resetDeviceState() {
        connectedDevice = null;
        deviceConnected = false;
    }

    /**
     * The listener is told of every recorded status, including those recorded during nested
     * handling.
     */
    private void setConnectionStatus(final ConnectionStatus status) {
        LogHelper.log(false, "BeatSyncServiceManager", "setConnectionState", status.toString());
        connectionStatus = status;

        if(listener != null) {
            listener.onConnectionChanged(status);
        }
    }

    private void setFoundDevice(final DiscoveredBluetoothDevice device) {
        foundDevice = device;
        deviceFound = true;
    }

    /**
     * Reports every error, ERROR_OK included, to the listener before passing it to handleError.
     */
    private void setErrorStatus(final ErrorStatus status) {
        LogHelper.log(false, "BeatSyncServiceManager", "setBeatSyncErrorState", status.toString());
        errorStatus = status;

        if(listener != null) {
            listener.onError(status);
        }

        handleError(status);
    }

    /**
     * The packet goes to the listener even when sendControlCommand skips the write because no
     * device is connected.
     */
    private void sendSyncAction(final String packet) {
        LogHelper.log(false, "BeatSyncServiceManager", "setSyncPlayerAction", packet);
        sendControlCommand(packet);

        if(listener != null) {
            listener.onMessage(packet);
        }
    }

    /**
     * Sends two fixed packets, in this order, through the same path as sync frames.
     */
    private void sendSyncCommands() {
        sendSyncAction("0100000000000000000000000000000000000000");
        sendSyncAction("1300000000000000000000000000000000000000");
    }

    /**
     * Notifies the listener on every call, even when the status has not changed.
     */
    private void setSyncPlayerStatus(final SyncPlayerStatus status) {
        LogHelper.log(false, "BeatSyncServiceManager", "setSyncPlayerState", status.toString());
        syncPlayerStatus = status;
        if(listener != null) {
            listener.onSyncPlayerStatus(status);
        }
    }

    // starts a scan filtered by the given device address
    public void startScanByAddress(final String address) {
        LogHelper.log(false, "BeatSyncServiceManager", "startScanByAddress", connectionStatus.toString());
        List scannerAddress = new ArrayList();
        scannerAddress.clear();
        scannerAddress.add(address);
        // Clears the name filter and turns the RSSI filter off (0), so only the address filters the
        // scan.
        setScanFilters(null, scannerAddress, 0);
        // The request is stored before the check so that, if the check fails, a later successful
        // recheck from a receiver still starts the scan.
        requestedStatus = ConnectionStatus.DEVICE_SCAN_START;
        handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_CHECK);
    }

    // starts a scan filtered by the given device names
    public void startScanByName(final List scannerName) {
        LogHelper.log(false, "BeatSyncServiceManager", "startScanByName", connectionStatus.toString());
        // Clears the address filter and turns the RSSI filter off (0), so only the names filter the
        // scan.
        setScanFilters(scannerName, null, 0);
        requestedStatus = ConnectionStatus.DEVICE_SCAN_START;
        handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_CHECK);
    }

    /**
     * Resetting the request to IDLE keeps a later recheck from starting the scan again.
     */
    public void stopScanAll() {
        LogHelper.log(false, "BeatSyncServiceManager", "stopScan", connectionStatus.toString());
        requestedStatus = ConnectionStatus.IDLE;
        handleConnectionStatus(ConnectionStatus.DEVICE_SCAN_STOP);
    }

    public DiscoveredBluetoothDevice getFoundDevice() {
        return foundDevice;
    }

    public DiscoveredBluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * Unlike the scan calls, this skips the environment check and connects at once. The stored
     * request makes a later passing recheck call connect again.
     */
    public void startDeviceConnect() {
        LogHelper.log(false, "BeatSyncServiceManager", "startDeviceConnect", connectionStatus.toString());
        requestedStatus = ConnectionStatus.DEVICE_CONNECT_START;
        handleConnectionStatus(ConnectionStatus.DEVICE_CONNECT_START);
    }

    /**
     * The request goes back to IDLE so a later recheck does not reconnect.
     */
    public void startDeviceDisConnect() {
        LogHelper.log(false, "BeatSyncServiceManager", "startDeviceDisConnect", connectionStatus.toString());
        requestedStatus = ConnectionStatus.IDLE;
        handleConnectionStatus(ConnectionStatus.DEVICE_DISCONNECT_START);
    }

    // always requests the info for the stored sync key
    private void requestSyncInfo(String key) {
        if(syncApi!=null) {
            syncApi.requestSyncInfo(syncKey);
        }
    }

    /**
     * Starts a fresh info record before issuing the reads, so the answers counted by
     * collectDeviceInfo begin from zero; nothing happens without a control manager.
     */
    public void readBeatlightInfo() {
        if(controlManager!=null) {
            LogHelper.log(false, "BeatSyncServiceManager", "readBeatlightInfomation", "" + isDeviceConnected());
            beginBeatlightInfo();
            controlManager.readBatteryLevel();
            controlManager.readDeviceInformation();
        }
    }

    /**
     * The device is stored before the status, so it is already set when the nested
     * DEVICE_SCAN_STOP runs and when the listener reads getFoundDevice.
     */
    @Override
    public void onDeviceFound(DiscoveredBluetoothDevice device) {
        LogHelper.log(false, "BeatSyncServiceManager", "onDeviceFind", "FIND_DEVICE_COMPLETED : " + device.getName() + " " + device.getAddress());
        setFoundDevice(device);
        handleConnectionStatus(ConnectionStatus.DEVICE_SCAN_DISCOVERED);
    }

    /**
     * No match yet: the scan is started again with the same static filters, and the reported
     * number is kept in foundDeviceNo.
     */
    @Override
    public void onNoDeviceFound(int deviceNo) {
        LogHelper.log(false, "BeatSyncServiceManager", "onDeviceNo", "FIND_DEVICE_NO " + deviceNo);
        foundDeviceNo = deviceNo;
        handleConnectionStatus(ConnectionStatus.DEVICE_SCAN_START);
    }

    /**
     * A failed connection is handled as a lost device.
     */
    @Override
    public void onConnectionFailed() {
        LogHelper.log(false, "BeatSyncServiceManager", "onDeviceLost", "DEVICE LOST");
        this.handleConnectionStatus(ConnectionStatus.DEVICE_LOST);
    }

    /**
     * Records the error and moves to NATIVE_DEVICE_ERROR, so the Bluetooth receiver's STATE_ON
     * recheck can restore the requested step.
     */
    @Override
    public void onBluetoothDisabled() {
        LogHelper.log(false, "BeatSyncServiceManager", "onBluetoothDisabled", "BLUETOOTH_DISABLED");
        setErrorStatus(ErrorStatus.ERROR_BLUETOOTH_DISABLE);
        handleConnectionStatus(ConnectionStatus.NATIVE_DEVICE_ERROR);
    }

    /**
     * Marks the device connected without recording a status, so connectionStatus stays where it
     * was.
     */
    @Override
    public void onDeviceReady() {
        LogHelper.log(false, "BeatSyncServiceManager", "onDeviceReady", "SUPER DEVICE READY");
        this.markDeviceConnected();
    }

    public void onDeviceDisconnectedEvent(final BluetoothDevice device) {

    }

    public void onDeviceConnectedEvent(final BluetoothDevice device) {

    }

    public void onDevicePairingEvent(final BluetoothDevice device) {

    }

    public void onDeviceBondedEvent(BluetoothDevice device) {

    }

    /**
     * An unsupported device clears the connected state without changing connectionStatus.
     */
    @Override
    public void onDeviceNotSupported() {
        LogHelper.log(false, "BeatSyncServiceManager", "onDeviceNotSupported", "DEVICE NOT SUPPORT");
        this.resetDeviceState();
    }

    public void onDeviceRssiEvent(final BluetoothDevice device) {
    }

    public void onDeviceNameEvent(BluetoothDevice device) {

    }

    public void onDeviceAliasEvent(BluetoothDevice device) {

    }

    public void onDeviceVersionEvent(BluetoothDevice device) {

    }

    public void onDeviceUuidsEvent(BluetoothDevice device) {

    }

    public void onDeviceClassEvent(BluetoothDevice device) {

    }

    public void onDeviceNameIndexEvent(BluetoothDevice device, String command, int index) {

    }

    @Override
    public void onMemoryDump(BluetoothDevice device, byte[] data) {

    }

    @Override
    public void onMemoryStatus(BluetoothDevice device, byte[] data){

    }

    @Override
    public void onMemoryAck(BluetoothDevice device, byte[] data){

    }

    @Override
    public void onMemoryBlock(BluetoothDevice device, byte[] data){

    }

    /**
     * Codes 0 to 3 map to the four device connection statuses; any other code is ignored.
     */
    @Override
    public void onConnectionStateChanged(int connectionState) {
        switch (connectionState) {
            case 0:
                LogHelper.log(false, "BeatSyncServiceManager",  "onConnectStatus", "STATE_CONNECTING");
                handleConnectionStatus(ConnectionStatus.DEVICE_CONNECTING);
                break;
            case 1:
                LogHelper.log(false, "BeatSyncServiceManager",  "onConnectStatus", "STATE_CONNECTED");
                handleConnectionStatus(ConnectionStatus.DEVICE_CONNECTED);
                break;
            case 2:
                LogHelper.log(false, "BeatSyncServiceManager",  "onConnectStatus", "STATE_DISCONNECTING");
                handleConnectionStatus(ConnectionStatus.DEVICE_DISCONNECTING);
                break;
            case 3:
                LogHelper.log(false, "BeatSyncServiceManager",  "onConnectStatus", "STATE_DISCONNECTED");
                handleConnectionStatus(ConnectionStatus.DEVICE_DISCONNECTED);
                break;
        }
    }

    /**
     * The level is kept as text in the info record; outside a read started by readBeatlightInfo
     * the value is only logged.
     */
    @Override
    public void notifyBatteryLevel(BluetoothDevice device, int level) {
        String levelString = Integer.toString(level);
        LogHelper.log(false, "BeatSyncServiceManager",  "onBatteryLevelChanged", levelString);

        if(this.readingInfo) {
            beatlightInfo.setBatteryLevel(levelString); //onBatteryLevel
            this.infoCount++;
            this.collectDeviceInfo(device);
        }
    }

    @Override
    public void onButtonEvent(BluetoothDevice device, int[] btnData) {
        // btnData must hold at least two entries, the button index and then the state code; an
        // unknown code is passed on as BUTTON_RELEASE.
        LogHelper.log(false, "BeatSyncServiceManager",  "onButtonStateChanged", "IDX : " + btnData[0] + " STATUS : " + btnData[1]);

        int idx = btnData[0];
        ButtonStatus btnStatus = ButtonStatus.BUTTON_RELEASE;
        switch (btnData[1]) {
            case 0:
                btnStatus = ButtonStatus.BUTTON_RELEASE;
                break;

            case 1:
                btnStatus = ButtonStatus.BUTTON_PUSH;
                break;

            case 11:
                btnStatus = ButtonStatus.BUTTON_CLICK;
                break;

            case 12:
                btnStatus = ButtonStatus.BUTTON_DOUBLE_CLICK;
                break;

            case 13:
                btnStatus = ButtonStatus.BUTTON_LONG_PUSH;
                break;
        }

        if(listener != null) {
            listener.onButtonPressed(device, idx, btnStatus);
        }
    }

    @Override
    public void onMappingChanged(BluetoothDevice device, boolean mode) {
    }

    @Override
    public void onFeatureEnabled(BluetoothDevice device, boolean isOn) {

    }

    @Override
    public void onManufacturerName(BluetoothDevice device, String name) {
        LogHelper.log(false, "BeatSyncServiceManager",  "onManufactureName", name);
        if(this.readingInfo) {
            beatlightInfo.setManufacturerName(name); //onManufactureName
            this.infoCount++;
            this.collectDeviceInfo(device);

        }
    }

    @Override
    public void onModelName(BluetoothDevice device, String model) {
        LogHelper.log(false, "BeatSyncServiceManager",  "onModelName", model);
        if(this.readingInfo) {
            beatlightInfo.setModelName(model); //onModelName
            this.infoCount++;
            this.collectDeviceInfo(device);

        }
    }

    @Override
    public void onSerialNumber(BluetoothDevice device, String number) {
        LogHelper.log(false, "BeatSyncServiceManager",  "onSerialNumber", number);
        if(this.readingInfo) {
            beatlightInfo.setSerialNumber(number); //onSerialNumber
            this.infoCount++;
            this.collectDeviceInfo(device);
        }
    }

    @Override
    public void onHardwareRevision(BluetoothDevice device, String string) {
        LogHelper.log(false, "BeatSyncServiceManager",  "onHardwareRevision", string);
        if(this.readingInfo) {
            beatlightInfo.setHardwareRevision(string); //onHardwareRevision
            this.infoCount++;
            this.collectDeviceInfo(device);
        }
    }

    @Override
    public void onFirmwareRevision(BluetoothDevice device, String string) {
        LogHelper.log(false, "BeatSyncServiceManager",  "onFirmwareRevision", string);
        if(this.readingInfo) {
            beatlightInfo.setFirmwareRevision(string); //onFirmwareRevision
            this.infoCount++;
            this.collectDeviceInfo(device);
        }
    }

    @Override
    public void onSoftwareRevision(BluetoothDevice device, String string) {
        LogHelper.log(false, "BeatSyncServiceManager",  "onSoftwareRevision", string);
        if(this.readingInfo) {
            beatlightInfo.setSoftwareRevision(string); //onSoftwareRevision
            this.infoCount++;
            this.collectDeviceInfo(device);
        }
    }

    /**
     * Each info callback counts first and then calls this. On the first answer (count 1) it also
     * stores the device's name and address. Only the seventh answer, the battery level plus six
     * info fields, hands the record to the listener and ends the read; answers 2 to 6 do nothing
     * here.
     */
    private void collectDeviceInfo(final BluetoothDevice device) {

        if(this.infoCount < 2) {
            beatlightInfo.setName(device.getName()); //beatlight name
            beatlightInfo.setAddress(device.getAddress()); //beatlight address
            return;
        }

        if(this.infoCount != 7) return;
        if(listener != null) {
            listener.onBeatlightFound(device, beatlightInfo);
        }
        readingInfo = false;
    }

    /**
     * Writes are dropped without notice unless a control manager exists and the connected flag is
     * set.
     */
    public void sendControlCommand(String command) {
        if(this.controlManager != null && this.isDeviceConnected()) {
            controlManager.writePacket(command);
        }
    }

    /**
     * Sends a command with four parameters under the same gate as sendControlCommand.
     */
    public void sendCommand(int command, int commandP1, int commandP2, int commandP3, int commandP4) {
        if(this.controlManager != null && this.isDeviceConnected()) {
            controlManager.writeCommand(command, commandP1, commandP2, commandP3, commandP4);
        }
    }

    /**
     * Key given to startSync; requestSyncInfo and shouldRetry both send this field.
     */
    private String syncKey;

    /**
     * If a thread already exists, only the flag and the status change and no second thread starts.
     */
    private void startSyncPlayer() {
        syncRunning = true;
        setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_STARTED);
        if(syncThread == null) {
            SyncPlayerRunnable syncPlayer = new SyncPlayerRunnable();
            syncThread = new Thread(syncPlayer);
            syncThread.start();
        }
    }

    private void requestSyncData(final String path) {
        if(syncApi!=null)
            syncApi.requestSyncData(path);
    }

    private boolean isPlaying() {
        return playing;
    }

    private long getPlaybackTime() {
        return playbackTime;
    }

    /**
     * Data equal to what is loaded (the same size, with equal sync values and data at each index)
     * is ignored. New data is loaded, and for a REALTIME session playback restarts at time 0: the
     * cue stops playback, PLAYING sets the flag, and loadSyncData sends the first frame. An empty
     * list changes nothing but the retry count, which is reset in every case.
     */
    @Override
    public void onSyncDataReceived(ArrayList<SyncData> syncData) {
        LogHelper.log(false, "BeatSyncServiceManager",  "onBeatSyncData", "SIZE[" + syncData.size() + "]");
        if (syncData.size() > 0) {

            boolean equality = false;
            if(syncDataManager.getSyncDataList().size() == syncData.size()) {
                for(int i = 0, n = syncDataManager.getSyncDataList().size() ; i < n ; i++) {
                    if (syncDataManager.getSyncDataList().get(i).getSync() == syncData.get(i).getSync() &&
                            syncDataManager.getSyncDataList().get(i).getData().equals(syncData.get(i).getData())) {
                        equality = true;
                    } else {
                        equality = false;
                        break;
                    }
                }
            }
            else {
                equality = false;
            }

            if(!equality) {
                LogHelper.log(false, "BeatSyncServiceManager", "onBeatSyncData", "NEW[" + syncData.size() + "]");
                syncDataManager.load(syncData);
                if (syncInfo.getType().equals("REALTIME")) {
                    applyVideoStatus(VideoPlayerStatus.VIDEO_PLAYER_CUED);
                    applyVideoStatusAt(VideoPlayerStatus.VIDEO_PLAYER_PLAYING, 0);
                    loadSyncData(0);
                }
            }
        }
        this.retryCount = 0;
    }

    /**
     * Only stores the info; the data request follows from the matching success status in onStatus.
     */
    @Override
    public void onSyncInfoReceived(SyncInfo syncInfo) {
        LogHelper.log(false, "BeatSyncServiceManager",  "onBeatSyncInfo", "TYPE : " + syncInfo.getType() + " PATH : " + syncInfo.getPath());
        this.syncInfo = syncInfo;
        this.retryCount = 0;
    }

    /**
     * For syncInfo, code 0 moves on to fetching data from the stored path, and codes 2, 3 and 4
     * re-request the info through shouldRetry, reporting an error only once retries run out. For
     * syncData the same codes set the status at once with no retry. Other names and codes are
     * ignored.
     */
    @Override
    public void onStatus(ApiStatus apiStatus) {
        LogHelper.log(false, "BeatSyncServiceManager",  "onApiStatus", "NAME : " + apiStatus.getMessage() + " STATUS : " + apiStatus.getCode());


        switch (apiStatus.getMessage()) {
            case "syncInfo":

                switch (apiStatus.getCode()) {
                    case 0:
                        setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_DATA_LOADING);
                        requestSyncData(syncInfo.getPath());
                        resetRetryCount();
                        break;

                    case 4:
                        if(shouldRetry())
                            setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_ERROR_KEY);
                        break;

                    case 2:
                        if(shouldRetry())
                            setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_ERROR_SERVER);
                        break;

                    case 3:
                        if(shouldRetry())
                            setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_ERROR_DATA);
                        break;
                }

                break;

            case "syncData":

                switch (apiStatus.getCode()) {
                    case 0:
                        setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_DATA_READY);
                        break;

                    case 4:
                        setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_ERROR_KEY);
                        break;

                    case 2:
                        setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_ERROR_SERVER);
                        break;

                    case 3:
                        setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_ERROR_DATA);
                        break;
                }

                break;
        }
    }

    /**
     * Returns false while it still re-requests and true once the count has passed maxRetryCount.
     * With a limit of 10, failures one to eleven each re-request and raise the count from 0 to 11,
     * and the twelfth returns true.
     */
    private boolean shouldRetry() {
        if(this.retryCount <= this.maxRetryCount) {
            requestSyncInfo(syncKey);
            this.retryCount++;

            return false;
        }
        else {
            return true;
        }
    }

    private void resetRetryCount() {
        this.retryCount = 0;
    }

    /**
     * Replaces the record, so answers from an earlier read that arrive later fill the new one.
     */
    private void beginBeatlightInfo() {
        this.beatlightInfo = new BeatlightInfo();
        this.readingInfo = true;
        this.infoCount = 0;
    }

    public boolean isDeviceConnected() {
        return deviceConnected;
    }

    /**
     * The key is stored before the request because requestSyncInfo reads the field. A new play
     * starts from no frames and no sync info. The player thread starts at once and idles until
     * data is loaded and playback runs.
     */
    public void startSync(final String syncKey) {
        setSyncPlayerStatus(SyncPlayerStatus.SYNC_PLAYER_INIT);
        this.syncKey = syncKey;
        this.syncInfo = new SyncInfo();
        this.syncDataManager = new SyncDataManager();
        resetRetryCount();
        requestSyncInfo(this.syncKey);
        startSyncPlayer();
    }

    /**
     * The fixed packets are written only while a device is connected, but the listener receives
     * them either way.
     */
    public void stopSyncAndReset() {
        stopSyncPlayer();
        sendSyncCommands();
    }

    public void setListener(final BeatSyncServiceInterface listener) {
        this.listener = listener;
    }

    /**
     * Clears the listener only while it is still the given one, so a screen that has taken the
     * callbacks since keeps them.
     */
    public void removeListener(final BeatSyncServiceInterface listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Reads the sync data manager, the playing flag and the playback time from the outer object on
     * each cycle, so a new manager set by startSync is used without restarting the thread.
     */
    class SyncPlayerRunnable implements Runnable {

        /**
         * Cycles about every 10 ms while playing and connected, about every second while playing
         * without a device, and every 100 ms while no data is loaded or playback is stopped. A
         * frame is sent only when its sync value differs from the last one sent, so a frame held
         * over many cycles is written once.
         */
        @Override
        public void run() {

            int lastSync = -1;
            int i = 0;
            while (syncRunning) {
                // Exceptions inside a cycle, including the interrupt from stopSyncPlayer, are
                // swallowed, and the loop then checks syncRunning again.
                try {
                    if (syncDataManager.isLoaded()) {
                        if (isPlaying()) {
                            SyncData data = syncDataManager.updateForTime(getPlaybackTime());
                            if (data.getData().length() > 0) {
                                if (lastSync != data.getSync()) {
                                    lastSync = data.getSync();
                                    sendSyncAction(data.getData());
                                }
                                LogHelper.logData(false, "BeatSyncServiceManager", "SyncPlayerRunnable", data.getData());
                            }
                            Thread.sleep(10);
                            // The realtime refresh counter advances only while connected. The
                            // device's flag is read, as a later status such as an environment
                            // recheck replaces DEVICE_CONNECTED while the device stays connected.
                            if(isDeviceConnected()) {
                                // refresh realtime data on every 11th connected cycle
                                if(i++ >= 10) {
                                    i = 0;
                                    // A failed realtime refresh is ignored and the thread carries
                                    // on.
                                    try {
                                        if(syncInfo.getType().equals("REALTIME")) {
                                            requestSyncData(syncInfo.getPath());
                                        }
                                    } catch(Exception e){

                                    }
                                }
                                continue;
                            }
                            else {
                                Thread.sleep(1000);
                                continue;
                            }
                        }
                    }
                    Thread.sleep(100);
                } catch (Exception e) {

                }
            }
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
