// Stands in for the kit robot: a Bluetooth LE device ("RALRETRO…") with the UART service, on Robolectric's
// Bluetooth shadows. It advertises while it has no link, records every frame written to it, answers the heartbeat
// with its 13-byte device-id frame and, once notifications are on, sends a status frame every 100 ms. Its GATT
// callbacks come on its own thread (as a phone's binder thread), its scan results on the main looper.
package com.robot.td.stub.robot;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class Robot {
    public static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final byte[] HEARTBEAT = {(byte) 0xFF, (byte) 0xFE, 0x01, 0x04, (byte) 0xFD, (byte) 0xFC};
    private static final List<Robot> robots = new CopyOnWriteArrayList<>();

    public final BluetoothDevice device;
    /** Signal strength in its advertisements (dBm). */
    public volatile int rssi = -40;
    /** Status frame length: 10, 11 or 19. */
    public volatile int frameLength = 19;
    /** Raw battery value (two bytes, high first). */
    public volatile int battery = 300;
    /** Raw status bytes; gyro bytes as sent (255: no reading). */
    public volatile int gyroX = 255, gyroY = 255, gyroAngle = 255, deviceMode, statusI, sensor4, sensor1, sensor2;
    /** The 8 id bytes answered to the heartbeat; null: no answer. */
    public volatile byte[] id = {0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70, (byte) 0x80};
    /** Every frame the app wrote, in order. */
    public final List<byte[]> written = new CopyOnWriteArrayList<>();
    /** Links the app opened so far. */
    public volatile int links;

    private final BluetoothAdapter adapter;
    private final BluetoothGattService service = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "robot");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile BluetoothGatt link;
    private volatile BluetoothGattCallback app;
    private volatile boolean notifying;

    /** Powers a robot on beside the phone (whose Bluetooth LE is then on): call before the app's BLE service starts. */
    public static Robot appear(String name, String address) {
        Robot robot = new Robot(name, address);
        robots.add(robot);
        return robot;
    }

    /** Powers every robot off (call after each test), once what it was sending has arrived. */
    public static void removeAll() throws InterruptedException {
        for (Robot robot : robots) {
            robot.clock.shutdownNow();
            robot.clock.awaitTermination(5, TimeUnit.SECONDS);
        }
        robots.clear();
    }

    private Robot(String name, String address) {
        Application context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        clock.scheduleWithFixedDelay(() -> guard(this::tick), 0, 100, TimeUnit.MILLISECONDS);
    }

    /** True while a link is up and the app listens. */
    public boolean linked() {
        return link != null && notifying;
    }

    /** Ends the link from the robot's side: it goes silent, then advertises again. */
    public void drop() {
        clock.execute(() -> guard(() -> {
            BluetoothGatt gatt = link;
            link = null;
            notifying = false;
            if (gatt != null) shadowOf(gatt).notifyDisconnection(device.getAddress());
        }));
    }

    public byte[] statusFrame() {
        int n = frameLength, o = n == 10 ? 0 : 1;
        byte[] f = frame(n);
        f[3] = (byte) deviceMode;
        f[o + 3] = (byte) (battery >> 8);
        f[o + 4] = (byte) battery;
        if (n == 19) {
            f[o + 5] = (byte) sensor1;
            f[o + 6] = (byte) sensor2;
            f[o + 7] = (byte) gyroX;
            f[o + 8] = (byte) gyroY;
            f[o + 9] = (byte) gyroAngle;
            f[o + 13] = (byte) statusI;
            f[o + 15] = (byte) sensor4;
        } else {
            f[o + 5] = (byte) sensor4;
            f[o + 6] = (byte) sensor1;
            f[o + 7] = (byte) sensor2;
        }
        return f;
    }

    private static byte[] frame(int n) {
        byte[] f = new byte[n];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFE;
        f[2] = (byte) n;
        f[n - 2] = (byte) 0xFD;
        f[n - 1] = (byte) 0xFC;
        return f;
    }

    private void tick() {
        BluetoothGatt gatt = link;
        if (gatt != null && shadowOf(gatt).isClosed()) link = gatt = null;
        if (gatt == null) {
            main.post(this::advertise);
        } else if (notifying) {
            send(statusFrame());
        }
    }

    private void advertise() {
        if (link != null || clock.isShutdown()) return;
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                        new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos()));
            }
        }
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, rssi, null);
        }
    }

    /** A new GATT client from the app: the robot stops advertising and takes the link a moment later. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattCallback callback = shadow.getGattCallback();
        shadow.setGattCallback(new Peer(callback));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        link = gatt;
        app = callback;
        notifying = false;
        links++;
        clock.schedule(() -> guard(() -> {
            if (link == gatt) shadow.notifyConnection(device.getAddress());
        }), 100, TimeUnit.MILLISECONDS);
    }

    private void send(byte[] value) {
        BluetoothGatt gatt = link;
        if (gatt == null) return;
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify, value);
        app.onCharacteristicChanged(gatt, notify);
    }

    private static void guard(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /** What the robot's GATT server sees of the app's requests; each is passed on to the app's callback. */
    private class Peer extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Peer(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (gatt == link && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying = true;
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            written.add(value);
            byte[] deviceId = id;
            if (Arrays.equals(value, HEARTBEAT) && deviceId != null) {
                byte[] reply = frame(13);
                System.arraycopy(deviceId, 0, reply, 3, 8);
                clock.execute(() -> guard(() -> send(reply)));
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
        }
    }
}
