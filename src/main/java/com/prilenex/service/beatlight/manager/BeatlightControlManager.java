/*
 * Manages a Bluetooth LE link to one Beatlight device through the Nordic BLE library, and forwards
 * its data and connection events to a single BeatlightControlInterface listener. connect() starts
 * the link. The library then calls the inner GATT callback, which looks up the custom service,
 * battery, device information and DFU services, records which are usable in the support flags, and
 * decides readiness from the version-1 characteristics alone. Once the device is ready,
 * initialize() queues notification subscriptions and first reads, and the data callbacks pass each
 * decoded value to the listener. The characteristic fields and flags are shared state: the GATT
 * callback writes them and the public read and write methods use them. The data callbacks call the
 * listener without checking it, so setListener must run before connecting.
 */
package com.prilenex.service.beatlight.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import androidx.annotation.NonNull;

import com.prilenex.service.DiscoveredBluetoothDevice;
import com.prilenex.service.beatlight.callback.BatteryLevelDataCallback;
import com.prilenex.service.beatlight.callback.BeatlightButtonDataCallback;
import com.prilenex.service.beatlight.callback.BeatlightMappingDataCallback;
import com.prilenex.service.beatlight.callback.BeatlightMemoryDataCallback;
import com.prilenex.service.beatlight.callback.BeatlightVer1DataCallback;
import com.prilenex.service.beatlight.callback.BeatlightVer2DataCallback;
import com.prilenex.service.beatlight.callback.FirmwareRevisionDataCallback;
import com.prilenex.service.beatlight.callback.HardwareRevisionDataCallback;
import com.prilenex.service.beatlight.callback.ManufactureNameDataCallback;
import com.prilenex.service.beatlight.callback.ModelNameDataCallback;
import com.prilenex.service.beatlight.callback.SerialNumberDataCallback;
import com.prilenex.service.beatlight.callback.SoftwareRevisionDataCallback;
import com.prilenex.service.beatlight.interfaces.BeatlightControlInterface;
import com.prilenex.service.utils.LogHelper;

import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.livedata.ObservableBleManager;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

/**
 * Registers itself as its own ConnectionObserver in the constructor, so the library's
 * connection-state events arrive at the onDevice* methods at the end of this class.
 */
public class BeatlightControlManager extends ObservableBleManager implements ConnectionObserver {
    private static final String TAG = "[BeatlightControlManager]";

    /** Beatlight Service UUID */
    public final static UUID BEATLIGHT_SERVICE_UUID = UUID.fromString("8ec91001-f315-4f60-9fb8-838830daea50");
    /** Beatlight Characteristic UUIDs */
    public final static UUID COMMAND_CHAR_UUID = UUID.fromString("8ec91002-f315-4f60-9fb8-838830daea50");
    public final static UUID MAPPING_CHAR_UUID = UUID.fromString("8ec91003-f315-4f60-9fb8-838830daea50");
    public final static UUID PACKET_CHAR_UUID = UUID.fromString("8ec91004-f315-4f60-9fb8-838830daea50");
    public final static UUID BUTTON_CHAR_UUID = UUID.fromString("8ec91005-f315-4f60-9fb8-838830daea50");
    public final static UUID MEMORY_CHAR_UUID = UUID.fromString("8ec91006-f315-4f60-9fb8-838830daea50");
    /** Battery Service UUID */
    public final static UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    /** Battery Level Characteristic UUID */
    public final static UUID BATTERY_LEVEL_CHAR_UUID = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
    /** Device Information Service UUID */
    public final static UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180A-0000-1000-8000-00805f9b34fb");
    /** Manufacturer Name String Characteristic UUID */
    public final static UUID MANUFACTURER_NAME_CHAR_UUID = UUID.fromString("00002A29-0000-1000-8000-00805f9b34fb");
    /** Model Number String Characteristic UUID */
    public final static UUID MODEL_NUMBER_CHAR_UUID = UUID.fromString("00002A24-0000-1000-8000-00805f9b34fb");
    /** Serial Number String Characteristic UUID */
    public final static UUID SERIAL_NUMBER_CHAR_UUID = UUID.fromString("00002A25-0000-1000-8000-00805f9b34fb");
    /** Firmware Revision String Characteristic UUID */
    public final static UUID FIRMWARE_REVISION_CHAR_UUID = UUID.fromString("00002A26-0000-1000-8000-00805f9b34fb");
    /** Hardware Revision String Characteristic UUID */
    public final static UUID HARDWARE_REVISION_CHAR_UUID = UUID.fromString("00002A27-0000-1000-8000-00805f9b34fb");
    /** Software Revision String Characteristic UUID */
    public final static UUID SOFTWARE_REVISION_CHAR_UUID = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
    /** DFU Service UUID */
    public final static UUID DFU_SERVICE_UUID = UUID.fromString("0000FE59-0000-1000-8000-00805f9b34fb");
    /** DFU Characteristic UUID */
    public final static UUID DFU_CONTROL_CHAR_UUID = UUID.fromString("8ec90003-f315-4f60-9fb8-838830daea50");
    /**
     * Lazily created by getInstance; one manager serves the whole process.
     */
    private static BeatlightControlManager sharedInstance;
    private Context appContext;
    /**
     * Target of every forwarded event. It is null until setListener runs, and the connection-state
     * methods skip forwarding while it is null.
     */
    private BeatlightControlInterface listener;
    /**
     * Set by connect() before the request is queued. While it is null, the connection-state
     * methods forward nothing to the listener.
     */
    private BluetoothDevice connectedDevice;

    /**
     * GATT handles filled in by the service check and set back to null when services are
     * invalidated or the device disconnects; they belong to the current connection only.
     */
    private BluetoothGattCharacteristic commandChar;
    private BluetoothGattCharacteristic mappingChar;
    private BluetoothGattCharacteristic packetChar;
    private BluetoothGattCharacteristic buttonChar;
    private BluetoothGattCharacteristic memoryChar;
    private BluetoothGattCharacteristic batteryLevelChar;
    private BluetoothGattCharacteristic manufacturerNameChar;
    private BluetoothGattCharacteristic modelNumberChar;
    private BluetoothGattCharacteristic serialNumberChar;
    private BluetoothGattCharacteristic hardwareRevisionChar;
    private BluetoothGattCharacteristic firmwareRevisionChar;
    private BluetoothGattCharacteristic softwareRevisionChar;
    private BluetoothGattCharacteristic dfuChar;

    /**
     * Copied from ver1Supported at each service check; it also decides whether the GATT cache is
     * cleared on disconnect.
     */
    private boolean isReady;
    /**
     * Support flags, reset to false and recomputed at the start of every service check;
     * initialize() reads them to decide what to set up.
     */
    private boolean ver1Supported;
    private boolean ver2Supported;
    private boolean batterySupported;
    private boolean deviceInfoSupported;
    private boolean dfuSupported;

    /**
     * Written into bytes 1 and 2 of every command frame by writeCommand; nothing in this class
     * changes them from 0.
     */
    private int packetSeq = 0;
    private int packetSubSeq = 0;

    /**
     * Byte Array -> Hex Converter
     */
    public static String bytesToHex(byte[] bytes) {
        // Null or empty input gives null rather than an empty string, so callers that log the
        // result print "null" for an empty packet.
        if (bytes == null || bytes.length == 0) return null;

        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF stops the sign from extending, and the "0" prefix with a
            // two-character tail pads small values. For example, byte -1 becomes 255, then "ff",
            // then "0ff", and "ff" is kept; byte 5 becomes "5", then "05".
            String hex = "0" + Integer.toHexString(b & 0xFF);
            sb.append(hex.substring(hex.length() - 2));
        }
        return sb.toString();
    }

    /**
     * Int -> 2 Byte Array (big endian) Converter
     */
    private static byte[] shortToBytes(int value) {
        byte[] values = new byte[2];

        // Only the low 16 bits are used, high byte first. For example, 0x1234 gives {0x12, 0x34},
        // and 0x12345 loses its top bits and gives {0x23, 0x45}.
        values[0] = (byte) ((value & 0xFF00) >> 8);
        values[1] = (byte) (value & 0xFF);

        return values;
    }

    /**
     * Hex -> Byte Array Converter
     */
    public static byte[] hexStringToBytes(String src) {
        src = src.replaceAll("\"", "\\\"");

        if (src == null || src.length() == 0) {
            return null;
        }

        // Each pair of characters makes one byte, so a trailing odd character is ignored: "abc"
        // gives one byte, 0xAB.
        byte[] ret = new byte[src.length() / 2];

        for (int i = 0; i < src.length() / 2; i++) {
            // Integer.parseInt with radix 16 accepts upper- or lower-case digits and throws
            // NumberFormatException for a pair that is not hex.
            ret[i] = (byte) (Integer.parseInt(src.substring(i * 2, (i * 2) + 2), 16));
        }

        return ret;
    }

    /**
     * Ble 지원 Context 기반 싱글톤 인스턴스 획득
     */
    public static BeatlightControlManager getInstance(Context context) {
        // Only the first call's context is stored; contexts passed on later calls are ignored once
        // the instance exists.
        if (sharedInstance == null) {
            sharedInstance = new BeatlightControlManager(context);
        }

        return sharedInstance;
    }

    /**
     * Object 초기화 함수
     */
    private BeatlightControlManager(Context context) {
        super(context);
        appContext = context;
        listener = null;

        // Routes the library's connection events back into this object's ConnectionObserver
        // methods.
        setConnectionObserver(this);
    }

    @Override
    protected boolean shouldClearCacheWhenDisconnected() {
        // If the last service check did not find the version-1 characteristics, the library is
        // told to drop its cached GATT table on disconnect, so the next connection rediscovers
        // services from scratch instead of reusing a table that failed.
        return (!isReady);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        // Supplies the library with the callback that runs the service check, the setup queue and
        // the clean-up of handles.
        return new BeatlightManagerGattCallback();
    }

    private class BeatlightManagerGattCallback extends BleManagerGattCallback {

        @Override
        public boolean isRequiredServiceSupported(@NonNull final BluetoothGatt gatt) {
            // Each flag starts false, so a device lacking a service does not keep the flag of the
            // device connected before it.
            ver1Supported = false;
            ver2Supported = false;
            batterySupported = false;
            deviceInfoSupported = false;
            dfuSupported = false;

            // The custom service holds both the version-1 pair (command, mapping) and the
            // version-2 trio (packet, button, memory); a device may expose either set or both.
            final BluetoothGattService ver1service = gatt.getService(BEATLIGHT_SERVICE_UUID);

            if (ver1service != null) {
                commandChar = ver1service.getCharacteristic(COMMAND_CHAR_UUID);
                mappingChar = ver1service.getCharacteristic(MAPPING_CHAR_UUID);
                packetChar = ver1service.getCharacteristic(PACKET_CHAR_UUID);
                buttonChar = ver1service.getCharacteristic(BUTTON_CHAR_UUID);
                memoryChar = ver1service.getCharacteristic(MEMORY_CHAR_UUID);

                // Each check needs the characteristic to exist and to have the property bit it
                // will be used with: write for command, mapping, packet and memory, read for
                // button.
                final boolean hasCommandChar = commandChar != null && (commandChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                final boolean hasMappingChar = mappingChar != null && (mappingChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                final boolean hasPacketChar = packetChar != null && (packetChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                final boolean hasButtonChar = buttonChar != null && (buttonChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0;
                final boolean hasMemoryChar = memoryChar != null && (memoryChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;

                // Example: a device whose service has writable command and mapping characteristics
                // but no packet characteristic gives ver1Supported true and ver2Supported false,
                // and it still counts as ready.
                ver1Supported = commandChar != null && hasCommandChar && mappingChar != null && hasMappingChar;
                ver2Supported = packetChar != null && hasPacketChar && buttonChar != null && hasButtonChar && memoryChar != null && hasMemoryChar;
            }

            // Battery support is optional; without it the battery level is never read during
            // setup.
            final BluetoothGattService batteryService = gatt.getService(BATTERY_SERVICE_UUID);

            if (batteryService != null) {
                batteryLevelChar = batteryService.getCharacteristic(BATTERY_LEVEL_CHAR_UUID);
                final boolean hasBatteryChar = batteryLevelChar != null && (batteryLevelChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0;
                batterySupported = batteryLevelChar != null && hasBatteryChar;
            }

            final BluetoothGattService deviceInfoService = gatt.getService(DEVICE_INFO_SERVICE_UUID);

            if (deviceInfoService != null) {
                manufacturerNameChar = deviceInfoService.getCharacteristic(MANUFACTURER_NAME_CHAR_UUID);
                modelNumberChar      = deviceInfoService.getCharacteristic(MODEL_NUMBER_CHAR_UUID);
                serialNumberChar     = deviceInfoService.getCharacteristic(SERIAL_NUMBER_CHAR_UUID);
                hardwareRevisionChar = deviceInfoService.getCharacteristic(HARDWARE_REVISION_CHAR_UUID);
                firmwareRevisionChar = deviceInfoService.getCharacteristic(FIRMWARE_REVISION_CHAR_UUID);
                softwareRevisionChar = deviceInfoService.getCharacteristic(SOFTWARE_REVISION_CHAR_UUID);

                final boolean hasManufacturerNameChar  = manufacturerNameChar != null && (manufacturerNameChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0;
                final boolean hasModelNumberChar       = modelNumberChar != null &&      (modelNumberChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0;
                final boolean hasSerialNumberChar      = serialNumberChar != null &&     (serialNumberChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0;
                final boolean hasHardwareRevisionChar  = hardwareRevisionChar != null && (hardwareRevisionChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0;
                final boolean hasFirmwareRevisionChar  = firmwareRevisionChar != null && (firmwareRevisionChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0;
                final boolean hasSoftwareRevisionChar  = softwareRevisionChar != null && (softwareRevisionChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0;

                // All six strings must be readable; if any one is missing or unreadable, none of
                // the device information is read during setup.
                deviceInfoSupported = manufacturerNameChar != null && hasManufacturerNameChar
                        && modelNumberChar != null && hasModelNumberChar
                        && serialNumberChar != null && hasSerialNumberChar
                        && hardwareRevisionChar != null && hasHardwareRevisionChar
                        && firmwareRevisionChar != null && hasFirmwareRevisionChar
                        && softwareRevisionChar != null && hasSoftwareRevisionChar;
            }

            // The DFU characteristic is looked up in the DFU service and needs the write property;
            // the result is only recorded in dfuSupported and logged.
            final BluetoothGattService dfuService = gatt.getService(DFU_SERVICE_UUID);

            if (dfuService != null) {
                dfuChar = dfuService.getCharacteristic(DFU_CONTROL_CHAR_UUID);

                final boolean hasDfuChar = dfuChar != null && (dfuChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                dfuSupported = dfuChar != null && hasDfuChar;
            }

            // Readiness rests on the version-1 pair alone. Returning false makes the Nordic
            // library treat the device as unsupported and disconnect, which arrives as
            // REASON_NOT_SUPPORTED and calls onDeviceNotSupported.
            isReady = ver1Supported;

            LogHelper.logDebug(false, TAG,  "SERVICE CHECK", "VER1 : " + ver1Supported);
            LogHelper.logDebug(false, TAG,  "SERVICE CHECK", "VER2 : " + ver2Supported);
            LogHelper.logDebug(false, TAG,  "SERVICE CHECK", "BATTERY : " + batterySupported );
            LogHelper.logDebug(false, TAG,  "SERVICE CHECK", "DIS : " + deviceInfoSupported );
            LogHelper.logDebug(false, TAG,  "SERVICE CHECK", "DFU : " + dfuSupported );


            return isReady;
        }

        @Override
        protected void onServicesInvalidated() {
            // Handles from an invalidated GATT table must not be written to, so all are cleared;
            // the support flags are left as they are and get recomputed at the next service check.
            commandChar = null;
            mappingChar = null;
            packetChar = null;
            buttonChar = null;
            memoryChar = null;

            batteryLevelChar = null;

            manufacturerNameChar = null;
            modelNumberChar = null;
            serialNumberChar = null;
            hardwareRevisionChar = null;
            firmwareRevisionChar = null;
            softwareRevisionChar = null;

            dfuChar = null;
        }

        @Override
        protected void onDeviceDisconnected() {
            // Same clearing on disconnect, so a later read or write cannot reach a characteristic
            // from the earlier link.
            commandChar = null;
            mappingChar = null;
            packetChar = null;
            buttonChar = null;
            memoryChar = null;

            batteryLevelChar = null;

            manufacturerNameChar = null;
            modelNumberChar = null;
            serialNumberChar = null;
            hardwareRevisionChar = null;
            firmwareRevisionChar = null;
            softwareRevisionChar = null;

            dfuChar = null;
        }

        @Override
        protected void initialize() {

            // Requests queued here run in order before the library reports the device ready, so
            // onDeviceReady comes after all of them.
            if (ver1Supported) {
                // Commands are sent without waiting for a write acknowledgment from the device.
                commandChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                // The callback is attached before notifications are enabled, so the first
                // notification already has a handler.
                BeatlightControlManager.this.setNotificationCallback(mappingChar).with(mappingCallback);
                BeatlightControlManager.this.enableNotifications(mappingChar).enqueue();
            }

            if (ver2Supported) {
                packetChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                // The current value is read once with the same callback that later receives
                // notifications, so the listener sees a starting value before any change arrives.
                readCharacteristic(packetChar).with(ver2Callback).enqueue();
                BeatlightControlManager.this.setNotificationCallback(packetChar).with(ver2Callback);
                BeatlightControlManager.this.enableNotifications(packetChar).enqueue();

                readCharacteristic(buttonChar).with(buttonCallback).enqueue();
                BeatlightControlManager.this.setNotificationCallback(buttonChar).with(buttonCallback);
                BeatlightControlManager.this.enableNotifications(buttonChar).enqueue();

                readCharacteristic(memoryChar).with(memoryCallback).enqueue();
                BeatlightControlManager.this.setNotificationCallback(memoryChar).with(memoryCallback);
                BeatlightControlManager.this.enableNotifications(memoryChar).enqueue();
            }

            // The battery level is read once here; later values come only from readBatteryLevel,
            // because no battery notifications are enabled.
            if (batterySupported) {
                readCharacteristic(batteryLevelChar).with(batteryLevelCallback).enqueue();
            }

            // The six reads complete in the order queued, so the listener gets the manufacturer
            // name first and the software revision last.
            if (deviceInfoSupported) {
                readCharacteristic(manufacturerNameChar).with(manufacturerNameCallback).enqueue();
                readCharacteristic(modelNumberChar).with(modelNumberCallback).enqueue();
                readCharacteristic(serialNumberChar).with(serialNumberCallback).enqueue();
                readCharacteristic(hardwareRevisionChar).with(hardwareRevisionCallback).enqueue();
                readCharacteristic(firmwareRevisionChar).with(firmwareRevisionCallback).enqueue();
                readCharacteristic(softwareRevisionChar).with(softwareRevisionCallback).enqueue();
            }
        }
    }

    private final BeatlightVer1DataCallback ver1Callback = new BeatlightVer1DataCallback() {
        @Override
        public void onFeatureEnabled(@NonNull BluetoothDevice device, boolean enabled) {

        }

        @Override
        public void onInvalidDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            LogHelper.logDebug(false, TAG, "", "Invalid data received: " + data);
        }
    };

    /**
     * Serves notifications from the mapping characteristic and passes only the enabled flag to the
     * listener.
     */
    private final BeatlightMappingDataCallback mappingCallback = new BeatlightMappingDataCallback() {
        @Override
        public void onMappingChanged(@NonNull BluetoothDevice device, boolean isEnabled){
            listener.onMappingChanged(device, isEnabled);
        }

        @Override
        public void onInvalidDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            LogHelper.logDebug(false, TAG, "", "Invalid data received: " + data);
        }
    };

    /**
     * Serves both the first read and the notifications of the packet characteristic; it overrides
     * nothing, so all handling is whatever BeatlightVer2DataCallback provides.
     */
    private final BeatlightVer2DataCallback ver2Callback = new BeatlightVer2DataCallback() {

    };

    /**
     * Serves the initial read and the notifications of the button characteristic.
     */
    private final BeatlightButtonDataCallback buttonCallback = new BeatlightButtonDataCallback() {
        @Override
        public void onButtonEvent(@NonNull BluetoothDevice device, int[] value) {
            listener.onButtonEvent(device, value);

            // The log reads value[0] as the index and value[1] as the status, so the array must
            // hold at least two elements.
            LogHelper.logDebug(false, TAG, "onButtonStateChanged", "IDX : " + value[0] + " STATUS" + value[1] );
        }
    };


    /**
     * Serves the initial read and the notifications of the memory characteristic; each of the four
     * event kinds goes to the listener method of the same name, with the raw bytes unchanged.
     */
    private final BeatlightMemoryDataCallback memoryCallback = new BeatlightMemoryDataCallback() {
        @Override
        public void onMemoryBlock(@NonNull BluetoothDevice device, byte[] bytes) {
            listener.onMemoryBlock(device, bytes);
        }

        @Override
        public void onMemoryDump(@NonNull BluetoothDevice device, byte[] bytes) {
            listener.onMemoryDump(device, bytes);
        }

        @Override
        public void onMemoryStatus(@NonNull BluetoothDevice device, byte[] bytes) {
            listener.onMemoryStatus(device, bytes);
        }

        @Override
        public void onMemoryAck(@NonNull BluetoothDevice device, byte[] bytes) {
            listener.onMemoryAck(device, bytes);
        }

        @Override
        public void onInvalidDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            LogHelper.logDebug(false, TAG, "", "Invalid data received: " + data);
        }
    };

    /** 건전지 잔량 콜백 클래스 */
    private final BatteryLevelDataCallback batteryLevelCallback = new BatteryLevelDataCallback() {
        @Override
        public void onInvalidDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            LogHelper.logDebug(false, TAG, "", "Invalid data received: " + data);
        }

        // Used both for the setup read and for readBatteryLevel, so both paths reach the listener
        // the same way.
        @Override
        public void notifyBatteryLevel(@NonNull BluetoothDevice device, int level) {
            listener.notifyBatteryLevel(device, level);

            LogHelper.logDebug(false, TAG, "onBatteryLevelChanged", "LEVEL : " + level );
        }
    };

    /** Manufacturer Name String Characteristic 콜백 클래스 */
    private final ManufactureNameDataCallback manufacturerNameCallback = new ManufactureNameDataCallback() {
        // Each device-information callback below follows the same pattern: forward the string to
        // the listener first, then log it.
        @Override
        public void onManufacturerName(@NonNull BluetoothDevice device, String value) {
            listener.onManufacturerName(device, value);

            LogHelper.logDebug(false, TAG, "ManufactureNameDataCallback", value );
        }
    };

    /** Model Number String Characteristic 콜백 클래스 */
    private final ModelNameDataCallback modelNumberCallback = new ModelNameDataCallback() {
        @Override
        public void onModelName(@NonNull BluetoothDevice device, String value) {
            listener.onModelName(device, value);

            LogHelper.logDebug(false, TAG, "ModelNameDataCallback", value );
        }
    };

    /** Serial Number String Characteristic 콜백 클래스 */
    private final SerialNumberDataCallback serialNumberCallback = new SerialNumberDataCallback() {
        @Override
        public void onSerialNumber(@NonNull BluetoothDevice device, String value) {
            listener.onSerialNumber(device, value);

            LogHelper.logDebug(false, TAG, "SerialNumberDataCallback", value );
        }
    };

    /** Hardware Revision String Characteristic 콜백 클래스 */
    private final HardwareRevisionDataCallback hardwareRevisionCallback = new HardwareRevisionDataCallback() {
        // Fed by the setup read and by readDeviceInformation alike.
        @Override
        public void onHardwareRevision(@NonNull BluetoothDevice device, String value) {
            listener.onHardwareRevision(device, value);

            LogHelper.logDebug(false, TAG, "HardwareRevisionDataCallback", value );
        }
    };

    /** Firmware Revision String Characteristic 콜백 클래스 */
    private final FirmwareRevisionDataCallback firmwareRevisionCallback = new FirmwareRevisionDataCallback() {
        @Override
        public void onFirmwareRevision(@NonNull BluetoothDevice device, String value) {
            listener.onFirmwareRevision(device, value);

            LogHelper.logDebug(false, TAG, "FirmwareRevisionDataCallback", value );
        }
    };

    /** Software Revision String Characteristic 콜백 클래스 */
    private final SoftwareRevisionDataCallback softwareRevisionCallback = new SoftwareRevisionDataCallback() {
        @Override
        public void onSoftwareRevision(@NonNull BluetoothDevice device, String value) {
            listener.onSoftwareRevision(device, value);

            LogHelper.logDebug(false, TAG, "SoftwareRevisionDataCallback", value );
        }
    };

    /**
     * 이벤트 리스너 셋팅 함수
     */
    public void setListener(BeatlightControlInterface listener) {
        // Replaces any earlier listener; the manager keeps only one.
        this.listener = listener;
    }

    /**
     * 연결 시도 요청
     */
    public void connect(final DiscoveredBluetoothDevice target) {
        // The device is stored before the request is queued, so the connection events for this
        // attempt pass the connectedDevice check and reach the listener.
        LogHelper.logDebug(false, TAG, "startConnect", "connect device = " + target.getAddress());
        connectedDevice = target.getDevice();
        // The attempt is retried once after 100 ms, and it uses a direct connection instead of
        // Android's background auto-connect.
        connect(connectedDevice)
                .retry(1, 100)
                .useAutoConnect(false)
                .enqueue();
    }

    /**
     * 연결 해제 요청
     */
    public void startDisconnect() {
        LogHelper.logDebug(false, TAG, "startDisconnect", "disconnect  mDevice = " + connectedDevice);
        // Queued like any other request, so reads or writes queued earlier are handled before the
        // link closes.
        disconnect().enqueue();
    }

    @Override
    public void readBatteryLevel() {
        LogHelper.logDebug(false, TAG, "", "readBatteryLevel");
        // Runs outside setup, so the result reaches the listener through batteryLevelCallback only
        // once the queued read finishes.
        readCharacteristic(batteryLevelChar).with(batteryLevelCallback).enqueue();
    }

    public void readDeviceInformation() {
        LogHelper.logDebug(false, TAG, "", "readDeviceInformation");
        // Reads all six strings again in the same order as setup, each delivered through its own
        // callback.
        readCharacteristic(manufacturerNameChar).with(manufacturerNameCallback).enqueue();
        readCharacteristic(modelNumberChar).with(modelNumberCallback).enqueue();
        readCharacteristic(serialNumberChar).with(serialNumberCallback).enqueue();
        readCharacteristic(hardwareRevisionChar).with(hardwareRevisionCallback).enqueue();
        readCharacteristic(firmwareRevisionChar).with(firmwareRevisionCallback).enqueue();
        readCharacteristic(softwareRevisionChar).with(softwareRevisionCallback).enqueue();
    }

    public void writeCommand(int command, int type, int pktIndex, int subIndex, int chsum) {
        byte[] argBytes = shortToBytes(chsum);
        // Builds an 8-byte frame: command, packetSeq, packetSubSeq, type, pktIndex, subIndex, then
        // chsum big-endian. Each int is cut to its low byte. For example, command 300 is sent as
        // 0x2C, and chsum 0x1234 fills the last two bytes with 0x12 and 0x34.
        byte[] value = new byte[]{
                (byte)command, (byte)packetSeq, (byte)packetSubSeq, (byte)type, (byte)pktIndex, (byte)subIndex,
                argBytes[0], argBytes[1]
        };
        // The command characteristic was set to write without response in initialize, so this
        // write is not acknowledged by the device.
        writeCharacteristic(commandChar, value).enqueue();
    }

    public void writePacket(String packetStr) {
        // The argument is hex text. For example, 40 hex characters give the 20 bytes that are
        // sent.
        byte[] packet = hexStringToBytes(packetStr);

        // Only a packet of exactly 20 bytes is written; any other length is logged but never sent.
        if(packet.length == 20){
            writeCharacteristic(packetChar, packet).enqueue();
        }

        LogHelper.logDebug(false, TAG, "PACKET", bytesToHex(packet));
    }

    /**
     * 장치가 준비되었을 때 호출되는 이벤트 함수
     */
    @Override
    public void onDeviceReady(@NonNull BluetoothDevice device) {
        LogHelper.logDebug(false, TAG, "onDeviceReady", "device = " + device + " mDevice = " + connectedDevice);

        // Passes readiness on only after connect() has stored a device and a listener is set.
        if (connectedDevice != null && listener != null) {
            listener.onDeviceReady();
        }
    }

    /**
     * 장치가 연결을 시작할 때 호출되는 이벤트 함수
     */
    @Override
    public void onDeviceConnecting(@NonNull BluetoothDevice device) {
        LogHelper.logDebug(false, TAG, "onDeviceConnecting", "device = " + device + " mDevice = " + connectedDevice);

        if (connectedDevice != null && listener != null) {
            // Connection states given to the listener: 0 connecting, 1 connected, 2 disconnecting,
            // 3 disconnected.
            listener.onConnectionStateChanged(0);
        }
    }

    /**
     * 장치가 연결을 해제 하고 있을 때 호출되는 이벤트 함수
     */
    @Override
    public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {
        LogHelper.logDebug(false, TAG, "onDeviceDisconnecting", "device = " + device + " mDevice = " + connectedDevice);

        if (connectedDevice != null && listener != null) {
            // Reports state 2 for this disconnection in progress.
            listener.onConnectionStateChanged(2);
        }
    }

    /**
     * 장치가 연결 되었을 때 호출되는 이벤트 함수
     */
    @Override
    public void onDeviceConnected(@NonNull BluetoothDevice device) {
        LogHelper.logDebug(false, TAG, "onDeviceConnected", "device = " + device + " mDevice = " + connectedDevice);

        if (connectedDevice != null && listener != null) {
            // State 1 arrives before the service check; readiness comes later through
            // onDeviceReady.
            listener.onConnectionStateChanged(1);
        }
    }

    /**
     * 장치가 연결 해제되었을 때 호출되는 이벤트 함수
     */
    @Override
    public void onDeviceDisconnected(@NonNull BluetoothDevice device, int reason) {
        LogHelper.logDebug(false, TAG, "onDeviceDisconnected", "device = " + device + " reason = " + reason);

        // The disconnected state (3) is sent first for every reason; only then is the reason
        // checked for a failure or unsupported report.
        if (connectedDevice != null && listener != null) {
            listener.onConnectionStateChanged(3);
        }

        if (connectedDevice != null && listener != null) {
            // Reason codes follow the Nordic library's ConnectionObserver: -1 unknown, 0 success,
            // 1 local host and 2 peer user end normally; 3 link loss and 10 timeout count as
            // failures; 4 means the required service was missing. Normal ends and any other code
            // produce no extra listener call.
            switch (reason) {
                case REASON_UNKNOWN:
                case REASON_SUCCESS:
                case REASON_TERMINATE_LOCAL_HOST:
                case REASON_TERMINATE_PEER_USER:
                    break;

                case REASON_LINK_LOSS:
                case REASON_TIMEOUT: {
                    listener.onConnectionFailed();
                    break;
                }
                case REASON_NOT_SUPPORTED: {
                    listener.onDeviceNotSupported();
                    break;
                }
            }
        }
    }

    /**
     * 장치가 연결 시도에 실패했을 때 호출되는 이벤트 함수
     */
    @Override
    public void onDeviceFailedToConnect(@NonNull BluetoothDevice device, int reason) {
        LogHelper.logDebug(false, TAG, "onDeviceFailedToConnect", "device = " + device+ " reason = " + reason);

        if (connectedDevice != null && listener != null) {
            // A failed attempt gives no state-change call. Link loss and timeout become
            // onConnectionFailed, an unsupported device becomes onDeviceNotSupported, and any
            // other reason is only logged.
            switch (reason) {
                case REASON_LINK_LOSS:
                case REASON_TIMEOUT: {
                    listener.onConnectionFailed();
                    break;
                }
                case REASON_NOT_SUPPORTED: {
                    listener.onDeviceNotSupported();
                    break;
                }
            }
        }
    }

    /** Versino2 Configuration 확장클래스 */
    static public class VER2_CONFIG {

    }

    /** Versino2 Filter 확장클래스 */
    static public class VER2_FILTER {

    }

    /** Versino2 Effect 확장클래스 */
    static public class VER2_EFFECT_VALUE {

    }

    /** Versino2 Animation 확장클래스 */
    static public class VER2_ANIMATION_VALUE {

    }

    /** Versino2 Control 확장클래스 */
    static public class VER2_CONTROL_VALUE {

    }
}
