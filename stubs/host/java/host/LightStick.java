package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the Beatlight light stick, a device that is not rebuilt. It plays the stick on
 * Robolectric's Bluetooth shadows: it advertises the Beatlight service under a name and address,
 * accepts the GATT connection, offers the Beatlight, Battery and Device Information services,
 * answers reads, records every characteristic write and can press its button.
 */
public class LightStick {
    public static final UUID SERVICE = beatlight("8ec91001");
    public static final UUID COMMAND = beatlight("8ec91002");
    public static final UUID MAPPING = beatlight("8ec91003");
    public static final UUID PACKET = beatlight("8ec91004");
    public static final UUID BUTTON = beatlight("8ec91005");
    public static final UUID MEMORY = beatlight("8ec91006");
    private static final UUID CCCD = sig(0x2902);
    /** Device Information: manufacturer, model, serial, hardware, firmware, software revision. */
    private static final int[] INFO = {0x2A29, 0x2A24, 0x2A25, 0x2A27, 0x2A26, 0x2A28};

    private static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
    private static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;
    private static final int WRITE_NR = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
    private static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    public final String name;
    public final String address;
    public final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final List<Object[]> writes = new ArrayList<>();
    private BluetoothGattCharacteristic button;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    /** info: the six Device Information strings, in the order of INFO. */
    public LightStick(String name, String address, int batteryLevel, String... info) {
        this.name = name;
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);

        BluetoothGattService beatlight = service(SERVICE);
        add(beatlight, COMMAND, WRITE | WRITE_NR, null);
        add(beatlight, MAPPING, WRITE | NOTIFY, new byte[] {0});
        add(beatlight, PACKET, READ | WRITE | WRITE_NR | NOTIFY, new byte[20]);
        button = add(beatlight, BUTTON, READ | NOTIFY, new byte[] {0, 0});
        add(beatlight, MEMORY, READ | WRITE | NOTIFY, new byte[] {0x0A, 0, 0, 0});
        add(service(sig(0x180F)), sig(0x2A19), READ, new byte[] {(byte) batteryLevel});
        BluetoothGattService deviceInfo = service(sig(0x180A));
        for (int i = 0; i < INFO.length; i++) {
            add(deviceInfo, sig(INFO[i]), READ, info[i].getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The name of the first light stick in the seed's theme package (themeDeviceList), the name the app scans for. */
    public static String themeDeviceName() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(ApiServer.SEED)), StandardCharsets.UTF_8);
        return JsonParser.parseString(seed).getAsJsonObject().getAsJsonObject("themePackage")
                .getAsJsonArray("themeDeviceList").get(0).getAsJsonObject().get("deviceName").getAsString();
    }

    /**
     * Starts advertising: scans started later see the stick (Robolectric replays added results on
     * startScan), and running scans get it now, as the platform scanner reports each sighting.
     */
    public void advertise() {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Presses the button: a BUTTON notification [index, event code]. */
    public void pressButton(int index, int event) {
        byte[] value = {(byte) index, (byte) event};
        button.setValue(value);
        app.onCharacteristicChanged(gatt, button, value);
    }

    /** Every value the app wrote to the characteristic, in order. */
    public synchronized List<byte[]> written(UUID characteristic) {
        List<byte[]> values = new ArrayList<>();
        for (Object[] write : writes) {
            if (write[0].equals(characteristic)) values.add((byte[]) write[1]);
        }
        return values;
    }

    private synchronized void record(BluetoothGattCharacteristic characteristic) {
        writes.add(new Object[] {characteristic.getUuid(), characteristic.getValue().clone()});
    }

    /** A new GATT client: offer the services, log the writes, and report the link up a moment later. */
    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & NOTIFY) != 0) shadow.allowCharacteristicNotification(c);
            }
        }
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, c.getValue(), status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                record(c);
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    /** Flags, the complete list of 128-bit services (the Beatlight one) and the complete local name. */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(17);
        out.write(0x07);
        long[] halves = {SERVICE.getLeastSignificantBits(), SERVICE.getMostSignificantBits()};
        for (long half : halves) {
            for (int i = 0; i < 8; i++) out.write((int) (half >>> (8 * i)));
        }
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        out.write(text.length + 1);
        out.write(0x09);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private BluetoothGattService service(UUID uuid) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        services.add(service);
        return service;
    }

    private static BluetoothGattCharacteristic add(BluetoothGattService service, UUID uuid, int properties, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        c.setValue(value);
        service.addCharacteristic(c);
        return c;
    }

    private static UUID beatlight(String prefix) {
        return UUID.fromString(prefix + "-f315-4f60-9fb8-838830daea50");
    }

    private static UUID sig(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    /** Switches the stick off: it stops advertising and the link drops (advertise() switches it on again). */
    public void switchOff() {
        Set<ScanResult> results = ReflectionHelpers.getField(
                shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()), "scanResults");
        results.removeIf(result -> result.getDevice().equals(device));
        shadowOf(gatt).notifyDisconnection(address);
    }
}
