/*
 * Runs BeatSyncServiceManager end to end under Robolectric: scanning for a LightStick, connecting,
 * reading its info, writing packets and commands, mapping button presses, and playing sync shows
 * fetched from an ApiServer on a free loopback port. Every listener callback except
 * onBeatlightFound is appended to one events list, buttons as "index:status" strings, so tests
 * assert exact status sequences. Time moves by idling the main looper with idle(ms), which also
 * fires the manager's delayed timers; playUntil adds real sleeps for work done off the main
 * thread. connect() is the shared prelude: it advertises, scans by address and connects, leaving
 * only the connection's own events in the list.
 */
package com.prilenex.service;

import static com.prilenex.service.BeatSyncServiceManager.ButtonStatus.*;
import static com.prilenex.service.BeatSyncServiceManager.ConnectionStatus.*;
import static com.prilenex.service.BeatSyncServiceManager.SyncPlayerStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.prilenex.service.beatlight.classmodels.BeatlightInfo;
import com.prilenex.service.beatlight.manager.BeatlightControlManager;
import com.prilenex.service.beatlight.scanner.Scanner;

import com.google.gson.JsonObject;

import host.ApiServer;
import host.AppFlow;
import host.LightStick;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The jobs of BeatSyncServiceManager, on the light-stick stand-in and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BeatSyncServiceManagerTest {
    static final String ADDRESS = "C0:FF:EE:00:00:01";

    /**
     * Callbacks may append from other threads while the test takes sublists; a copy-on-write list
     * keeps those reads from failing with ConcurrentModificationException.
     */
    final List<Object> events = new CopyOnWriteArrayList<>();
    BeatlightInfo info;
    BeatSyncServiceManager manager;
    LightStick stick;
    ApiServer server;
    String name;

    @Before
    public void setUp() throws Exception {
        AppFlow.freshPhone();
        Application app = RuntimeEnvironment.getApplication();
        server = new ApiServer(0);
        System.setProperty("api.base.url", server.baseUrl());
        name = LightStick.themeDeviceName();
        // 87 is the battery level and the six strings are the info fields readBeatlightInfo must
        // report back, in this order.
        stick = new LightStick(name, ADDRESS, 87, "Prilenex", "BL-2", "SN0001", "HW1.0", "FW2.3", "SW4.5");
        manager = new BeatSyncServiceManager(app);
        manager.setListener(new BeatSyncServiceInterface() {
            // Only the latest info is kept, in a field rather than in events.
            public void onBeatlightFound(BluetoothDevice device, BeatlightInfo found) { info = found; }
            public void onButtonPressed(BluetoothDevice device, int index, BeatSyncServiceManager.ButtonStatus status) {
                events.add(index + ":" + status);
            }
            public void onConnectionChanged(BeatSyncServiceManager.ConnectionStatus status) { events.add(status); }
            public void onError(BeatSyncServiceManager.ErrorStatus status) { events.add(status); }
            public void onSyncPlayerStatus(BeatSyncServiceManager.SyncPlayerStatus status) { events.add(status); }
            public void onMessage(String message) { events.add(message); }
        });
    }

    @After
    public void tearDown() {
        // Ends any playback a test started before the server goes away.
        manager.stopSyncAndReset();
        server.stop();
        System.clearProperty("api.base.url");
    }

    /** Lets play time pass, 10 ms a step, until the condition holds (at most 10 s). */
    static void playUntil(BooleanSupplier condition) throws InterruptedException {
        // 1000 steps of 10 ms put a 10 s ceiling on the wait; each step sleeps in real time and
        // then advances the looper clock by the same amount.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // A condition still false after the last step fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long ms) {
        // Advances the main looper's clock and runs everything posted or delayed up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> hex(List<byte[]> values) {
        List<String> out = new ArrayList<>();
        for (byte[] value : values) out.add(BeatlightControlManager.bytesToHex(value));
        return out;
    }

    void connect() {
        stick.advertise();
        manager.startScanByAddress(ADDRESS);
        // 200 ms lets the scan find the stick; events are then cleared so the list holds only what
        // connecting reports.
        idle(200);
        events.clear();
        manager.startDeviceConnect();
        // Connecting is given 2000 ms of looper time.
        idle(2000);
    }

    @Test
    public void scanByNameOrAddressFindsTheMatchingStickAndStopEndsTheScan() {
        LightStick other = new LightStick("OTHER STICK", "C0:FF:EE:00:00:02", 50, "a", "b", "c", "d", "e", "f");
        other.advertise();
        stick.advertise();
        manager.startScanByName(Arrays.asList("SOME NAME", name));
        // These five statuses are reported synchronously, before any idling.
        assertEquals(Arrays.asList(NATIVE_DEVICE_CHECK, NATIVE_DEVICE_RESTORED, DEVICE_SCANNING, DEVICE_SCAN_START,
                BeatSyncServiceManager.ErrorStatus.ERROR_OK), events);
        idle(200);
        assertEquals(ADDRESS, manager.getFoundDevice().getAddress());
        assertEquals(name, manager.getFoundDevice().getName());
        // Finding the stick stops the scan: IDLE, DEVICE_SCAN_STOP and DEVICE_SCAN_DISCOVERED
        // follow the first five events, at indexes 5 to 7.
        assertEquals(Arrays.asList(IDLE, DEVICE_SCAN_STOP, DEVICE_SCAN_DISCOVERED), events.subList(5, 8));

        manager.startScanByAddress(other.address);
        idle(200);
        // A new scan by address replaces the device found earlier.
        assertEquals(other.address, manager.getFoundDevice().getAddress());

        manager.startScanByName(Arrays.asList("NOT ADVERTISED"));
        idle(200);
        events.clear();
        manager.stopScanAll();
        // Stopping reports IDLE and DEVICE_SCAN_STOP at once.
        assertEquals(Arrays.asList(IDLE, DEVICE_SCAN_STOP), events);
        idle(20000);
        assertNull(manager.getFoundDevice());
        // Twenty seconds later nothing more was reported, so a stopped scan neither restarts nor
        // times out, and the unmatched scan left no found device.
        assertEquals(Arrays.asList(IDLE, DEVICE_SCAN_STOP), events);
    }

    @Test
    public void connectThenDisconnectReportsEachStatusOnce() {
        connect();
        // Right after connecting, a release is reported for button 0.
        assertEquals(Arrays.asList(DEVICE_CONNECT_START, DEVICE_CONNECTING, DEVICE_CONNECTED, "0:" + BUTTON_RELEASE), events);
        assertTrue(manager.isDeviceConnected());
        assertEquals(ADDRESS, manager.getConnectedDevice().getAddress());

        events.clear();
        manager.startDeviceDisConnect();
        idle(500);
        assertEquals(Arrays.asList(DEVICE_DISCONNECT_START, DEVICE_DISCONNECTING, DEVICE_DISCONNECTED), events);
        assertFalse(manager.isDeviceConnected());
        assertNull(manager.getConnectedDevice());
    }

    @Test
    public void aDeviceWithoutTheBeatlightServiceIsNotTakenForAStick() {
        connect();
        manager.startDeviceDisConnect();
        idle(500);
        LightStick plain = new LightStick("PLAIN", "C0:FF:EE:00:00:03", 50, "a", "b", "c", "d", "e", "f");
        // Strips the beatlight service from this device's service list by reflection before it
        // advertises.
        ReflectionHelpers.<List<BluetoothGattService>>getField(plain, "services").removeIf(s -> s.getUuid().equals(LightStick.SERVICE));
        plain.advertise();
        manager.startScanByAddress(plain.address);
        idle(200);
        manager.startDeviceConnect();
        idle(2000);
        // Connecting needs that service, so this device is never reported as connected.
        assertFalse(manager.isDeviceConnected());
    }

    @Test
    public void readBeatlightInfoReportsBatteryAndTheSixStrings() {
        connect();
        manager.readBeatlightInfo();
        idle(500);
        assertEquals(name, info.getDeviceName());
        assertEquals(ADDRESS, info.getDeviceAddress());
        // The battery level is reported as the string "87".
        assertEquals("87", info.getBatteryLevel());
        assertEquals(Arrays.asList("Prilenex", "BL-2", "SN0001", "HW1.0", "FW2.3", "SW4.5"),
                Arrays.asList(info.getManufacturerName(), info.getModelName(), info.getSerialNumber(),
                        info.getHardwareRevision(), info.getFirmwareRevision(), info.getSoftwareRevision()));
    }

    @Test
    public void packetsAndCommandFramesReachTheStickOnlyWhileConnected() {
        // Sent before any connection, so it must not appear among the packets written below.
        manager.sendControlCommand("f100000000000000000000000000000000000000");
        connect();
        manager.sendControlCommand("0f00000000000000000000112233445566778899");
        // The expected frame has 1 in its first byte, 0x10, 0x20 and 0x30 as single bytes, and
        // 0x0506 as its last two bytes, high byte first.
        manager.sendCommand(1, 0x10, 0x20, 0x30, 0x0506);
        idle(100);
        // The control command is written unchanged to the PACKET characteristic, the command frame
        // to COMMAND.
        assertEquals(Arrays.asList("0f00000000000000000000112233445566778899"), hex(stick.written(LightStick.PACKET)));
        assertEquals(Arrays.asList("0100001020300506"), hex(stick.written(LightStick.COMMAND)));
    }

    @Test
    public void buttonEventsMapToTheirStatus() {
        connect();
        events.clear();
        // Codes 0, 1, 11, 12 and 13 map in turn to release, push, click, double click and long
        // push; 7 is reported as a release, like 0.
        int[] codes = {0, 1, 11, 12, 13, 7};
        for (int code : codes) stick.pressButton(2, code);
        idle(100);
        assertEquals(Arrays.asList("2:" + BUTTON_RELEASE, "2:" + BUTTON_PUSH, "2:" + BUTTON_CLICK,
                "2:" + BUTTON_DOUBLE_CLICK, "2:" + BUTTON_LONG_PUSH, "2:" + BUTTON_RELEASE), events);
    }

    @Test
    public void bluetoothOffGivesAnErrorAndTheScanWaitsUntilItIsBackOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        stick.advertise();
        manager.startScanByName(Arrays.asList(name));
        idle(200);
        // With Bluetooth off the scan does not start: an error and NATIVE_DEVICE_ERROR follow the
        // check.
        assertEquals(Arrays.asList(NATIVE_DEVICE_CHECK, BeatSyncServiceManager.ErrorStatus.ERROR_BLUETOOTH_DISABLE,
                NATIVE_DEVICE_ERROR), events);
        assertNull(manager.getFoundDevice());

        // Bluetooth back on: the waiting scan goes ahead.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A STATE_ON broadcast is what lets the waiting scan go ahead.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(200);
        assertEquals(ADDRESS, manager.getFoundDevice().getAddress());
    }

    @Test
    public void noDeviceFoundRestartsTheScanUntilTheStickAppears() {
        manager.startScanByName(Arrays.asList(name));
        idle(9000);
        events.clear();
        idle(1100);
        // The scan gives up at 10 s and starts again: after 9000 + 1100 ms, scanning and start are
        // reported a second time.
        assertEquals(Arrays.asList(DEVICE_SCANNING, DEVICE_SCAN_START), events);
        assertNull(manager.getFoundDevice());
        stick.advertise();
        idle(200);
        assertEquals(ADDRESS, manager.getFoundDevice().getAddress());
    }

    @Test
    public void aStoppedScanDoesNotTimeOutLater() {
        manager.startScanByName(Arrays.asList(name));
        // First scan runs from 0 to 5000 ms; the second starts at 5000 ms, so its 10 s run out at
        // 15000 ms.
        idle(5000);
        manager.stopScanAll();
        manager.startScanByName(Arrays.asList(name));
        events.clear();
        idle(9000); // past the first scan's 10 s
        // At 14000 ms, past the first scan's deadline, nothing is reported, so the stopped scan's
        // timer no longer fires.
        assertEquals(Arrays.asList(), events);
        idle(1100); // past the second's
        assertEquals(Arrays.asList(DEVICE_SCANNING, DEVICE_SCAN_START), events);
    }

    @Test
    public void releasingAScannerStopsItsScan() {
        Scanner scanner = new Scanner(RuntimeEnvironment.getApplication(), Arrays.asList(name), null, 0);
        scanner.startScan();
        scanner.release();
        // After release no scan callback is left registered with the LE scanner.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /**
     * Expected packet hex strings, compared against what the stick was written; WHITE is set on
     * the server by one test.
     */
    static final String RED = "02000000000000000000ff000000000000000000";
    static final String GREEN = "0200000000000000000000ff0000000000000000";
    static final String BLUE = "020000000000000000000000ff00000000000000";
    static final String WHITE = "02000000000000000000ffffff00000000000000";

    @Test
    public void realtimeKeyPlaysItsFramesByItselfUntilStopAndReset() throws Exception {
        connect();
        events.clear();
        manager.startSync("live-1");
        // At least four packets, since the 0 ms frame is written twice.
        playUntil(() -> stick.written(LightStick.PACKET).size() >= 4);
        // The frame for 0 ms goes out when the data loads and again on the player's first pass.
        assertEquals(Arrays.asList(RED, GREEN, BLUE), new ArrayList<>(new LinkedHashSet<>(hex(stick.written(LightStick.PACKET)))));
        assertEquals(Arrays.asList(SYNC_PLAYER_INIT, SYNC_PLAYER_STARTED, SYNC_PLAYER_DATA_LOADING), events.subList(0, 3));
        assertTrue(events.contains(SYNC_PLAYER_DATA_READY));

        manager.stopSyncAndReset();
        idle(100);
        List<String> written = hex(stick.written(LightStick.PACKET));
        // After the last frame played, stopping and resetting writes two further fixed packets.
        assertEquals(Arrays.asList(BLUE, "0100000000000000000000000000000000000000",
                "1300000000000000000000000000000000000000"),
                written.subList(written.size() - 3, written.size()));
        assertTrue(events.contains(SYNC_PLAYER_STOPPED));
    }

    @Test
    public void aRealtimeShowKeepsRefreshingAfterTheNetworkComesBack() throws Exception {
        connect();
        manager.startSync("live-1");
        playUntil(() -> hex(stick.written(LightStick.PACKET)).contains(RED));
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Takes the network away and then restores the original one, broadcasting
        // CONNECTIVITY_ACTION after each change.
        for (NetworkInfo state : Arrays.asList(null, network)) {
            shadowOf(cm).setActiveNetworkInfo(state);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle(100);
        }
        // The show's first frame changes on the server.
        ReflectionHelpers.<JsonObject>getField(server, "state").getAsJsonObject("frames").getAsJsonArray("sync/live-1")
                .get(0).getAsJsonObject().addProperty("data", WHITE);
        playUntil(() -> hex(stick.written(LightStick.PACKET)).contains(WHITE));
    }

    @Test
    public void videoKeyPlaysAsThePlayerReportsItsStateAndTime() throws Exception {
        connect();
        manager.startSync("vod-1");
        playUntil(() -> events.contains(SYNC_PLAYER_DATA_READY));
        idle(1000);
        // The video show's data is ready, yet nothing is written until the player reports a state.
        assertTrue(stick.written(LightStick.PACKET).isEmpty());

        manager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_PLAYING, 600);
        playUntil(() -> stick.written(LightStick.PACKET).size() >= 2);
        manager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_PAUSED, 100);
        idle(100);
        // Playing from 600 ms writes two packets; pausing at 100 ms adds a third.
        assertEquals(Arrays.asList("02000000000000000000ff800000000000000000", "020000000000000000008000ff00000000000000",
                "02000000000000000000ffffff00000000000000"), hex(stick.written(LightStick.PACKET)));
    }

    @Test
    public void aKeyTheServerDoesNotKnowEndsInErrorKey() throws Exception {
        manager.startSync("no-such-key");
        playUntil(() -> events.contains(SYNC_PLAYER_ERROR_KEY));
        // The exact sequence: the unknown key ends the run with no data loading or ready status in
        // between.
        assertEquals(Arrays.asList(SYNC_PLAYER_INIT, SYNC_PLAYER_STARTED, SYNC_PLAYER_ERROR_KEY), events);
    }
}
