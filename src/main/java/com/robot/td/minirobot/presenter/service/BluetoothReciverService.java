/*
 * Scans for BLE devices, picks one by a stored signal threshold or by the address it last
 * targeted, connects over GATT, subscribes to its notify characteristic and decodes each
 * notification into fields on MyApplication. Control runs from start through scanIfAllowed,
 * startScan and onDeviceFound to connectGatt, then through gattCallback: connection, service
 * discovery, setNotify, and on the first notification a connection record and a one-second
 * watchdog. The watchdog, disconnect and stopConnect share connectTimer, gatt, currentConnect and
 * the scanAllowed and connectInProgress flags, and every teardown path goes through stopConnect to
 * cancel the timer, close the record and close gatt. Data callbacks to the listener set by
 * setDataListener run on the UI thread.
 */
package com.robot.td.minirobot.presenter.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Singleton that scans for BLE devices whose name contains "RALRETRO", connects to one over GATT and
 * decodes its notification packets into fields on MyApplication.
 */
public class BluetoothReciverService {

    private static BluetoothReciverService instance;
    /**
     * Kept after the link is up so that a later scan reconnects to the same address whatever its
     * signal strength; disconnect and start clear it.
     */
    private BluetoothDevice connectingDevice = null;//正在连接或已经连接的目标设备
    private BluetoothAdapter.LeScanCallback leScanCallback = null;
    private ScanCallback scanCallback = null;
    private Activity activity;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt gatt;
    private BluetoothReciverService.BluetoothStateReciver stateReceiver = null;//开关广播接收器
    //定义操作flag ,停止service时,不在扫描和连接

    private boolean scanAllowed = true;

    /**
     * True only once the first notification of a connection has arrived, not while the GATT
     * connect is pending; onDeviceFound starts no new connection while it is true.
     */
    public boolean connecting = false;
    /**
     * Set by connectGatt and cleared by the first notification, so it marks a connection requested
     * but not yet delivering data; start() reports it instead of scanning.
     */
    private boolean connectRequested = false;

    /**
     * One-shot timer that clears app.statusI 500 ms after the latest nonzero status byte.
     */
    Timer resetTimer;
    /**
     * Heartbeat writes since the first packet of the current connection; sendHeartbeat ends the
     * device-ID wait on the sixth.
     */
    private int heartbeatCount;
    /**
     * True from the first packet until a 13-byte ID packet arrives or six heartbeats were sent;
     * while true, each data packet triggers a heartbeat write.
     */
    private boolean waitingDeviceId;
    /**
     * Updates the flag at once and the images on the UI thread: connected stops and resets the
     * Bluetooth animation, disconnected plays it and sets the power image to 0.
     */
    public void setConnecting(boolean connecting){
        this.connecting = connecting;
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BluetoothReciverService.this.connecting){
                    MyApplication.getInstance().getBleImageView().stopAndReset();
                }
                else {
                    MyApplication.getInstance().getBleImageView().playAnimation();
                    MyApplication.getInstance().updatePowerImage(0);
                }
            }
        });
    }
    /**
     * Connection record opened on the first notification and closed by closeConnectRecord; null
     * whenever no record is open.
     */
    public DeviceConnectBean currentConnect = null;
    /**
     * Watchdog ticking every second while a connection delivers data; its being null also marks
     * the next notification as the first of a new connection.
     */
    Timer connectTimer;
    /**
     * Set by each notification and cleared by each watchdog tick, so a tick that finds it false
     * means a full second passed with no packet.
     */
    private boolean dataReceived;
    /**
     * Start of the current one-second window used to count packets for app.statusN.
     */
    private long lastPacketTime;
    private int packetCount;
    //写特征的接口
    private BluetoothGattCharacteristic writeCharacteristic;
//常用的state状态,是否支持,是否开启等等
    private BLEStateListener stateListener;
    private BLEDataListener dataListener;
    /**
     * Callbacks are created once here so startScan and stopScan pass the same instance; stopScan
     * only cancels a scan started with that callback object.
     */
    private BluetoothReciverService(Activity activity) {
        this.activity = activity;
        final BluetoothManager bluetoothManager = (BluetoothManager) activity
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        // bluetoothAdapter is null when there is no BluetoothManager; start() then reports
        // onUnsupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothAdapter != null
                && bluetoothAdapter.getBluetoothLeScanner() != null) {
            //Android5.0+:统一在此处实例化回调
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    super.onScanResult(callbackType, result);

                    // Scan results arrive off the main thread; posting moves onDeviceFound, and
                    // any connect it starts, onto the UI thread.
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceFound(result.getDevice(),result.getRssi());
                        }
                    });
                }
            };
        } else {
            //Android4.3.：统一在此处实例化回调
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceFound(device,rssi);
                        }
                    });
                }
            };
        }
    }

    private BluetoothReciverService() {
        this(null);
    }

    /**
     * Lazy creation with a double check; only the first call's Activity is kept, and later calls
     * return the same instance whatever they pass.
     */
    public static BluetoothReciverService getInstance(Activity activity) {
        if (instance == null) {
            synchronized (BluetoothReciverService.class) {
                if (instance == null) {
                    instance = new BluetoothReciverService(activity);
                }
            }
        }
        return instance;
    }

    /**
     * 开始
     */
    public void start() {
        // Registers a fresh state receiver on each call; release() is the counterpart that
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stateReceiver = new BluetoothReciverService.BluetoothStateReciver();
        activity.registerReceiver(stateReceiver, filter);

        // Re-allows scanning that release() blocked and forgets any earlier target, so the next
        // scan connects only by signal threshold.
        scanAllowed = true;
        connectingDevice = null;

        if (bluetoothAdapter != null && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // When the adapter is off it asks to turn it on and returns; scanning then starts from
            // the STATE_ON broadcast in BluetoothStateReciver. Only a refused enable request is
            // reported as disabled.
            if (!bluetoothAdapter.isEnabled()) {
                if (!bluetoothAdapter.enable()) {//直接开启
                    if (stateListener != null) {
                        stateListener.onBluetoothDisabled();
                    }
                }
                return;
            }

            // With a live or pending link the listener is told about it and no scan starts; the
            // returns sit inside the listener checks, so with no listener set the method goes on
            // to scanIfAllowed.
            if (connecting) {
                if (stateListener != null) {
                    stateListener.onConnectStateChanged(gatt.getDevice(), false);
                    return;
                }
            }

            if (connectRequested) {
                if (stateListener != null) {
                    stateListener.onConnecting(gatt.getDevice());
                    return;
                }
            }

            scanIfAllowed();
        } else {
            if (stateListener != null) {
                stateListener.onUnsupported();
            }
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Stops scanning and blocks later scans through scanIfAllowed; an open GATT connection is
        // left as it is.
        stopScan();
        scanAllowed = false;

        if (stateReceiver != null) {
            activity.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }
    /**
     * 断开连接(stopAndScan使用)
     */
    public void disconnect() {
        // Tears down the link and scans again; connectInProgress keeps the watchdog from retrying
        // until a new connection clears it, and clearing connectingDevice unties the rescan from
        // the old address.
        setConnecting(false);
        writeCharacteristic = null;
        connectInProgress = true;
        stopConnect();
        connectingDevice = null;
        scanAllowed = true;
        scanIfAllowed();
    }

    /**
     * 重新扫描
     */
    public void restartScan() {
        stopScan();
        startScan();
    }
    private boolean connectInProgress = false;
    /**
     * 断线重连检测
     */
    private void retryAfterDisconnect() {
        // scanAllowed is false only after release(); then the link is torn down and a scan started
        // directly, without onScanStarted. Otherwise disconnect() tears down and rescans through
        // scanIfAllowed.
        if(!scanAllowed){
            setConnecting(false);
            writeCharacteristic = null;
            stopConnect();
            startScan();
            LogUtils.info("没有界面");
        }else {
            disconnect();
        }
        LogUtils.info("尝试扫描");
    }
    /**
     * Scans only while release() has not blocked scanning, and reports onScanStarted only in that
     * case.
     */
    private void scanIfAllowed() {
        if (scanAllowed ) {
            startScan();

            if (stateListener != null) {
                stateListener.onScanStarted();
            }
        }
    }
    /**
     * 开始扫描，兼容Android5.0+和4.3
     */
    private void startScan() {
        LogUtils.info("开始扫描");
        // Picks the API matching the callback built in the constructor: scanCallback is non-null
        // only when the newer scanner was available there, otherwise leScanCallback is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanCallback != null) {// Android 5.0+
            if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
            }
        } else {// Android 4.3
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    /**
     * 找到设备，兼容Android5.0+和4.3
     * @param device
     * @param rssi
     */
    private void onDeviceFound(BluetoothDevice device,int rssi){
        String name = device.getName();
        // Devices with no name or without "RALRETRO" in the name are ignored and not reported to the
        // listener.
        if(name == null || !name.contains("RALRETRO"))return;
        if (stateListener != null) {
            stateListener.onDeviceFound(device,rssi);
        }
        // One connection at a time: once data flows, found devices are reported but not connected.
        // Example with the default range -45 and Is_Ble_Connect_List false: a device at -40
        // connects, one at -50 connects only if it is the earlier target.
        if(connecting == false){
            //连接搜索到的设备
            if ((connectingDevice!=null && connectingDevice.getAddress().equals(device.getAddress()) ) ||
                    (rssi > SpUtils.getInt("BLE_SCAN_RANGE",-45) && ! SpUtils.getBoolean("Is_Ble_Connect_List",false))) {//之前的目标设备或信号强于阈值的设备
                connectDevice(device);
            }
        }
    }

    private void stopScan() {
        if (bluetoothAdapter != null) {
            LogUtils.info("停止扫描");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && scanCallback != null) {// Android 5.0+
                if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                }
            } else {// Android 4.3
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }

    /**
     * Entry point for a first attempt; unlike a retry, it stops scanning before connecting.
     */
    public void connectDevice(BluetoothDevice device) {
        connectGatt(device, false);
    }

    public void connectGatt(BluetoothDevice device, boolean isRetry) {
        connectingDevice = device;

        if(!isRetry) {
            stopScan();
        }
        // Closes any earlier GATT and record before opening the new one; connectInProgress keeps a
        // watchdog tick from retrying meanwhile.
        connectInProgress = true;
        stopConnect();

        // autoConnect is false, so the system makes one direct attempt; its results arrive in
        // gattCallback.
        gatt = device.connectGatt(activity, false, gattCallback);

        if(stateListener != null) {
            stateListener.onConnecting(device);
        }

        // Stays true until the first notification confirms the link.
        connectRequested = true;

        LogUtils.info("开始连接");
    }
    /**
     * 连接状态监听
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtils.info("----------状态改变");
            // Service discovery is the next step; the write and notify characteristics are only
            // found in onServicesDiscovered.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                gatt.discoverServices();
            }
            // A disconnect is only logged here; loss of the link is detected by the watchdog once
            // packets stop.
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                LogUtils.info("系统知道设备断开了");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //获取里面的服务,根据服务获取里面的特征
                List<BluetoothGattService> gattServices = BluetoothReciverService.this.gatt.getServices();
                for (BluetoothGattService gattService : gattServices) {
                    LogUtils.info(gattService.getUuid().toString()+"++++");
                    // Only this one service is searched, and within it the notify and write
                    // characteristics are matched by their UUID strings.
                    if (gattService.getUuid().toString().equals("6e400001-b5a3-f393-e0a9-e50e24dcca9e")) {
                        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                            LogUtils.info(characteristic.getUuid().toString()+"---");
                            UUID uuid = characteristic.getUuid();
                            if (uuid.toString().equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
                                setNotify(characteristic, true);
                                // Cancelling the watchdog leaves connectTimer null, so the next
                                // notification is handled as the first packet of a new session.
                                if (connectTimer != null) {
                                    connectTimer.cancel();
                                    connectTimer = null;
                                }
                                LogUtils.info("获取读特征成功");
                            } else if (uuid.toString().equals("6e400002-b5a3-f393-e0a9-e50e24dcca9e")) {
                                writeCharacteristic = characteristic;
                                LogUtils.info("获取写特征成功");
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            final MyApplication app = MyApplication.getInstance();
            // Marks the current second as alive for the watchdog.
            dataReceived = true;
            // A null watchdog means this is the first packet of a connection: open a DB record,
            // store its start time for CHMonitorAppKillService, start that service, report the
            // connection and arm the watchdog.
            if (connectTimer == null) {
                waitingDeviceId = true;
                heartbeatCount = 0;
                currentConnect = new DeviceConnectBean();
                currentConnect.setStartConnectTime(System.currentTimeMillis());
                DBUtils3_0.insertDeviceConnect(currentConnect);
                SpUtils.putLong("connectStartTime", currentConnect.getStartConnectTime());
                activity.startService(new Intent(activity, CHMonitorAppKillService.class));
                if (stateListener != null) {
                    stateListener.onConnectStateChanged(BluetoothReciverService.this.gatt.getDevice(), true);
                }
                connectRequested = false;
                setConnecting(true);
                connectInProgress = false;
                LogUtils.info("创建了线程--");
                // Runs at once and then every 1000 ms on the Timer thread. The first run sees
                // dataReceived true from this packet; after that, any second without a packet
                // closes the record and, unless a connect is in progress, retries.
                connectTimer = new Timer();
                connectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!dataReceived) {
                            closeConnectRecord();
                            if (!connectInProgress) {
                                retryAfterDisconnect();
                            }
                            LogUtils.info("断了--");
                        }
                        dataReceived = false;
                    }
                }, 0, 1000);
            }
            //计算发包频率
            long time = System.currentTimeMillis();
            // Counts packets in a window of up to 1000 ms; the first packet after the window
            // publishes the count and starts a new window counting itself. Example: 20 packets in
            // a second and the next at 1.2 s give statusN = 20. The very first packet publishes 0,
            // since lastPacketTime starts at 0.
            if(time - lastPacketTime <= 1000){
                packetCount ++;
            }else {
                app.statusN = packetCount;
                packetCount = 1;
                lastPacketTime = time;
            }
            final byte[] value = characteristic.getValue();
            // A 13-byte packet carries the device ID, bytes 3 to 10 as eight hex pairs joined by
            // dashes; it ends the ID wait and is not parsed as data. The ID is stored only while a
            // record is open.
            if (value.length == 13) {
                waitingDeviceId = false;
                String deviceID = CalculateUtils.byteToHex(value[3]) + "-" + CalculateUtils.byteToHex(value[4]) + "-"
                        + CalculateUtils.byteToHex(value[5]) + "-" + CalculateUtils.byteToHex(value[6]) + "-"
                        + CalculateUtils.byteToHex(value[7]) + "-" + CalculateUtils.byteToHex(value[8]) + "-"
                        + CalculateUtils.byteToHex(value[9]) + "-" + CalculateUtils.byteToHex(value[10]);
                LogUtils.info("----------DeviceID:" + deviceID);
                if (currentConnect != null) {
                    currentConnect.setDeviceID(deviceID);
                    SpUtils.putString("deviceID", deviceID);
                }
                return;
            }
            // Only 10-, 11- and 19-byte packets are data; any other length is dropped without
            // reaching dataListener.
            if (value.length != 10 && value.length != 11 && value.length != 19) {
                return;
            }
            // While the ID is still awaited, each data packet asks the device again, up to six
            // times in all.
            if (waitingDeviceId) {
                sendHeartbeat();
            }
            // A 10-byte packet has no extra header byte, so fields start at offset 0. Longer
            // packets shift every field by one and carry deviceMode in byte 3.
            if (value.length == 10) {
                app.packetOffset = 0;
                app.supportUpload = false;
                // Keeps the current command if its length fits this format, 13 bytes for the short
                // packet and 14 for the longer ones, else switches to the matching default
                // command.
                if (app.currentCommand.length != 13){
                    app.currentCommand = app.startupCommand;
                }
            } else {
                app.supportUpload = true;
                app.packetOffset = 1;
                app.deviceMode = CalculateUtils.unsignedByte(value[3]);
                if (app.currentCommand.length != 14) {
                    app.currentCommand = app.resetCommand;
                }
            }
            // Power is a 16-bit value from the two bytes after the header: bytes 3-4 in 10-byte
            // packets, 4-5 otherwise.
            app.updatePowerLevel(CalculateUtils.bytesToShort(value[app.packetOffset + 3], value[app.packetOffset + 4]));
            // 19-byte packets also carry gyro and status. With offset 1, sensor1, sensor2 and
            // sensor4 come from bytes 6, 7 and 16, gyro X, Y and angle from 8, 9 and 10, and
            // status from 14.
            if (value.length == 19) {
                app.sensor1Value = CalculateUtils.unsignedByte(value[app.packetOffset + 5]);
                app.sensor2Value = CalculateUtils.unsignedByte(value[app.packetOffset + 6]);
                app.sensor4Value = CalculateUtils.unsignedByte(value[app.packetOffset + 15]);
                int rawGyroX = CalculateUtils.unsignedByte(value[app.packetOffset + 7]);
                // A value of 255 means no reading, and the previous value is kept. For example, a
                // raw 100 gives gyroX = 10.
                if (rawGyroX < 255) {
                    app.gyroX = rawGyroX - 90;
                }

                int rawGyroY = CalculateUtils.unsignedByte(value[app.packetOffset + 8]);
                if (rawGyroY < 255) {
                    app.gyroY = rawGyroY - 90;
                }

                int rawGyroAngle = CalculateUtils.unsignedByte(value[app.packetOffset + 9]);
                if (rawGyroAngle < 255) {
                    app.gyroAngle = rawGyroAngle;
                }
                // A nonzero status is held until 500 ms after the latest nonzero byte; each one
                // cancels the pending reset and schedules a new one, and zero bytes never clear it
                // early.
                int statusI = CalculateUtils.unsignedByte(value[app.packetOffset + 13]);
                if (statusI > 0) {
                    app.statusI = statusI;
                    if (resetTimer!=null) {
                        resetTimer.cancel();
                        resetTimer = null;
                    }
                    resetTimer  =  new Timer();
                    resetTimer.schedule  (new TimerTask()  {
                        @Override
                        public  void  run  ()  {
                            app.statusI = 0;
                            resetTimer = null;
                        }
                    }, 500 );
                }
            } else {
                // Shorter packets order the sensors differently: sensor4, sensor1, sensor2 at
                // bytes 5-7 in 10-byte packets and 6-8 in 11-byte ones.
                app.sensor4Value = CalculateUtils.unsignedByte(value[app.packetOffset + 5]);
                app.sensor1Value = CalculateUtils.unsignedByte(value[app.packetOffset + 6]);
                app.sensor2Value = CalculateUtils.unsignedByte(value[app.packetOffset + 7]);
            }

            // The listener gets the raw array on the UI thread, after every app field for this
            // packet is updated.
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(dataListener != null)dataListener.onDataReceived(value);
                }
            });
        }
    };

    /**
     * 发送指令,超过5次后不再等待设备ID
     */
    public void sendHeartbeat(){
        // The write is dropped while no write characteristic is known, but counting goes on, so
        // the sixth call still ends the device-ID wait.
        writeData(new byte[]{(byte) 0xFF, (byte) 0xFE, 0x01, 0x04, (byte) 0xFD, (byte) 0xFC});
        heartbeatCount ++;
        if(heartbeatCount > 5){
            waitingDeviceId = false;
        }
    }

    /**
     * 设置监听
     * @param characteristic
     * @param enabled
     */
    private void setNotify(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Enables notifications locally, then writes every descriptor of the characteristic with
        // the enable or disable value so the device starts or stops sending.
        this.gatt.setCharacteristicNotification(characteristic, enabled);
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        for (BluetoothGattDescriptor descriptor : descriptors) {
            if (enabled) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
            this.gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 关闭连接
     */
    public void stopConnect() {
        LogUtils.info("stopConnect");
        // The watchdog is stopped and the record closed even when no gatt exists; with a gatt, the
        // listener hears onDisconnected before gatt is closed and cleared.
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        closeConnectRecord();

        if (gatt == null) {
            return;
        }

        if (stateListener != null) {
            stateListener.onDisconnected(gatt.getDevice());
        }

        gatt.close();
        gatt = null;
    }

    /** Ends the open connection record, if any, with the current time. */
    private void closeConnectRecord() {
        if (currentConnect != null) {
            currentConnect.setEndConnectTime(System.currentTimeMillis());
            DBUtils3_0.updateDeviceConnect(currentConnect);
            currentConnect = null;
            // -1 tells CHMonitorAppKillService that no connection is open, so it writes no record
            // of its own.
            SpUtils.putLong("connectStartTime", -1L);
        }
    }

    /**
     * 写数据,data为空时写入当前指令
     * @param data
     */
    public void writeData(final byte[] data){
        // Does nothing before service discovery has found the write characteristic or after
        // stopConnect cleared gatt.
        if (writeCharacteristic == null||gatt==null) {
            return;
        }
        final byte[] senddata;
        if(data!=null){
            senddata = data;
        }else {
            // A null argument resends the current command, which onCharacteristicChanged keeps
            // matched to the packet format.
            senddata = MyApplication.getInstance().currentCommand;
        }
        writeCharacteristic.setValue(senddata);
        gatt.writeCharacteristic(writeCharacteristic);
    }
    /**
     * 监听蓝牙开关状态
     */
    class BluetoothStateReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // STATE_ON resumes scanning, which completes the enable request made in start().
                // STATE_OFF while scanning is allowed is reported and the adapter is turned back
                // on; after release() it is left off.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        LogUtils.info("开关打开");
                        scanIfAllowed();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        LogUtils.info("开关关闭");
                        if (scanAllowed) {
                            if (stateListener != null) {
                                stateListener.onBluetoothDisabled();
                            }
                            bluetoothAdapter.enable();//直接开启
                        }
                        break;
                }
            }
        }
    }
    /**
     * 设置蓝牙状态监听
     * @param stateListener
     */
    public void setStateListener(BLEStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 设置蓝牙数据监听
     * @param dataListener
     */
    public void setDataListener(BLEDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public interface BLEStateListener {//扫描蓝牙状态的监听器
        void onUnsupported();//不支持BLE功能

        void onConnecting(BluetoothDevice device);

        void onDeviceFound(BluetoothDevice device,int rssi);

        void onConnectStateChanged(BluetoothDevice device,boolean isConnect);

        void onScanStarted();//开始扫描

        void onDisconnected(BluetoothDevice device);//断开连接

        void onBluetoothDisabled();//蓝牙开关关闭
    }

    public interface BLEDataListener {//接收数据的监听器
        void onDataReceived(byte[] value);
    }
}
