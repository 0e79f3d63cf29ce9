package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for FastBle (com.clj.fastble): LE scan with the scan rule, connect with retries and a
 * timeout, notify (characteristic notification and its CCC descriptor) and write in 20-byte
 * packets, over android.bluetooth. Every callback is delivered on the main looper.
 */
public class BleManager {

    private static final String TAG = "FastBle";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;
    private static final long CONNECT_OVER_TIME = 10000;

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private Scan scan;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private int operateTimeout = 5000;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        reConnectCount = count;
        reConnectInterval = intervalMillis;
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        operateTimeout = millis;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public void enableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    private boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private void log(String message) {
        if (log) {
            Log.w(TAG, message);
        }
    }

    /**
     * Scans for the rule's time, reporting each new device once; a scan already running or
     * Bluetooth being off reports onScanStarted(false) and nothing else.
     */
    public void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null || scan != null) {
            log("scan not started: Bluetooth off or a scan is running");
            callback.onScanStarted(false);
            return;
        }
        List<ScanFilter> filters = null;
        UUID[] uuids = scanRule.getServiceUuids();
        if (uuids != null && uuids.length > 0) {
            filters = new ArrayList<>();
            for (UUID uuid : uuids) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        scan = new Scan(scanner, callback);
        callback.onScanStarted(true);
        scanner.startScan(filters, new ScanSettings.Builder().build(), scan);
        if (scanRule.getScanTimeOut() > 0) {
            handler.postDelayed(scan, scanRule.getScanTimeOut());
        }
    }

    /** Stops the running scan; its callback gets onScanFinished with what was found so far. */
    public void cancelScan() {
        if (scan != null) {
            scan.run();
        }
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothDevice device = bluetoothAdapter == null ? null : bluetoothAdapter.getRemoteDevice(mac);
        return connect(new BleDevice(device), callback);
    }

    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (!isBlueEnable() || bleDevice == null || bleDevice.getDevice() == null) {
            handler.post(() -> callback.onConnectFail(bleDevice,
                    new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable or no device!")));
            return null;
        }
        callback.onStartConnect();
        Connection old = connections.remove(bleDevice.getMac());
        if (old != null) {
            old.close();
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(bleDevice.getMac(), connection);
        return connection.attempt();
    }

    public boolean isConnected(BleDevice bleDevice) {
        // Counts only a connection this manager opened whose services have been discovered;
        // FastBle instead asks BluetoothManager for the device's GATT connection state.
        return connected(bleDevice) != null;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Connection connection : connections.values()) {
            if (connection.connected) {
                list.add(connection.device);
            }
        }
        return list;
    }

    /** An active disconnect: the callback's onDisConnected then gets isActiveDisConnected true. */
    public void disconnect(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        if (connection != null && connection.gatt != null) {
            connection.active = true;
            connection.gatt.disconnect();
        }
    }

    /** Drops every connection at once, without further callbacks. */
    public void disconnectAllDevice() {
        for (Connection connection : connections.values()) {
            if (connection.gatt != null) {
                connection.gatt.disconnect();
            }
            connection.close();
        }
        connections.clear();
    }

    /** Drops the running scan and every connection, without further callbacks. */
    public void destroy() {
        if (scan != null) {
            scan.stop();
        }
        disconnectAllDevice();
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        Connection connection = connected(bleDevice);
        if (connection == null) {
            handler.post(() -> callback.onNotifyFailure(
                    new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!")));
            return;
        }
        connection.enableNotify(UUID.fromString(uuidService), UUID.fromString(uuidNotify), callback);
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
        Connection connection = connected(bleDevice);
        if (connection == null || data == null) {
            final String message = data == null ? "data is Null!" : "This device not connect!";
            handler.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, message)));
            return;
        }
        connection.write(UUID.fromString(uuidService), UUID.fromString(uuidWrite), data, callback);
    }

    private Connection connected(BleDevice bleDevice) {
        Connection connection = bleDevice == null ? null : connections.get(bleDevice.getMac());
        return connection != null && connection.connected ? connection : null;
    }

    private class Scan extends ScanCallback implements Runnable {

        private final BluetoothLeScanner scanner;
        private final BleScanCallback callback;
        private final List<BleDevice> results = new ArrayList<>();

        Scan(BluetoothLeScanner scanner, BleScanCallback callback) {
            this.scanner = scanner;
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(() -> found(result));
        }

        @Override
        public void onScanFailed(int errorCode) {
            log("scan failed: " + errorCode);
            handler.post(this);
        }

        private void found(ScanResult result) {
            if (scan != this) {
                return;
            }
            String mac = result.getDevice().getAddress();
            for (BleDevice device : results) {
                if (mac.equals(device.getMac())) {
                    return;
                }
            }
            BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
            results.add(device);
            // Only onScanning is called, once per address; FastBle also calls its callback's
            // onLeScan for every result, repeats included.
            callback.onScanning(device);
        }

        /** Ends the scan: at its timeout, on failure or on cancelScan. */
        @Override
        public void run() {
            if (scan == this) {
                stop();
                callback.onScanFinished(results);
            }
        }

        void stop() {
            scan = null;
            handler.removeCallbacks(this);
            try {
                scanner.stopScan(this);
            } catch (IllegalStateException e) {
                log("stopScan: " + e.getMessage());
            }
        }
    }

    /**
     * One device's GATT client. Platform callbacks are moved to the main looper and ignored once
     * the connection is closed or when they come from an earlier attempt's gatt.
     */
    private class Connection extends BluetoothGattCallback {

        private final BleDevice device;
        private final BleGattCallback callback;
        private final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        private final Map<UUID, Runnable> notifyTimeouts = new HashMap<>();
        private final Map<UUID, Write> writes = new HashMap<>();
        private BluetoothGatt gatt;
        private int retries;
        private boolean connected;
        private boolean active;
        private boolean closed;
        private final Runnable reconnect = this::attempt;
        private final Runnable connectTimeout = () -> attemptFailed(gatt,
                new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        private void later(Runnable runnable, long delayMillis) {
            handler.postAtTime(runnable, this, SystemClock.uptimeMillis() + delayMillis);
        }

        BluetoothGatt attempt() {
            gatt = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE);
            if (gatt == null) {
                handler.post(() -> attemptFailed(null,
                        new BleException(BleException.ERROR_CODE_OTHER, "connectGatt returned null")));
            } else {
                later(connectTimeout, CONNECT_OVER_TIME);
            }
            return gatt;
        }

        private void attemptFailed(BluetoothGatt g, BleException exception) {
            if (closed || g != gatt) {
                return;
            }
            handler.removeCallbacksAndMessages(this);
            if (g != null) {
                g.disconnect();
                g.close();
            }
            gatt = null;
            if (!active && retries < reConnectCount) {
                retries++;
                later(reconnect, reConnectInterval);
                return;
            }
            closed = true;
            forget();
            log("connect " + device.getMac() + " failed: " + exception);
            callback.onConnectFail(device, exception);
        }

        void close() {
            closed = true;
            handler.removeCallbacksAndMessages(this);
            if (gatt != null) {
                gatt.close();
            }
        }

        private void forget() {
            if (connections.get(device.getMac()) == this) {
                connections.remove(device.getMac());
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(() -> {
                if (closed || g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!connected && !g.discoverServices()) {
                        attemptFailed(g, new BleException(BleException.ERROR_CODE_GATT,
                                "GATT discover services exception occurred!"));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        close();
                        forget();
                        callback.onDisConnected(active, device, g, status);
                    } else {
                        attemptFailed(g, new BleException(BleException.ERROR_CODE_GATT,
                                "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(() -> {
                if (closed || g != gatt || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    attemptFailed(g, new BleException(BleException.ERROR_CODE_GATT,
                            "GATT discover services failed, status " + status));
                    return;
                }
                handler.removeCallbacks(connectTimeout, this);
                connected = true;
                callback.onConnectSuccess(device, g, status);
            });
        }

        private BluetoothGattCharacteristic characteristic(UUID service, UUID uuid) {
            BluetoothGattService gattService = gatt.getService(service);
            return gattService == null ? null : gattService.getCharacteristic(uuid);
        }

        void enableNotify(UUID service, final UUID uuid, final BleNotifyCallback cb) {
            BluetoothGattCharacteristic ch = characteristic(service, uuid);
            int props = ch == null ? 0 : ch.getProperties();
            BluetoothGattDescriptor ccc = ch == null ? null : ch.getDescriptor(CLIENT_CONFIG);
            Runnable old = notifyTimeouts.remove(uuid);
            if (old != null) {
                handler.removeCallbacks(old, this);
            }
            String error = null;
            if ((props & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
                error = "this characteristic not support notify!";
            } else if (!gatt.setCharacteristicNotification(ch, true)) {
                error = "gatt setCharacteristicNotification fail";
            } else if (ccc == null) {
                error = "descriptor equals null";
            } else {
                // A characteristic that only indicates is accepted here and gets the indication
                // value; FastBle's notify always writes the notification value and leaves
                // indications to its separate indicate call.
                ccc.setValue((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                notifies.put(uuid, cb);
                Runnable timeout = () -> notifyFailed(uuid, cb,
                        new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                notifyTimeouts.put(uuid, timeout);
                later(timeout, operateTimeout);
                if (!gatt.writeDescriptor(ccc)) {
                    error = "gatt writeDescriptor fail";
                }
            }
            if (error != null) {
                notifyFailed(uuid, cb, new BleException(BleException.ERROR_CODE_OTHER, error));
            }
        }

        private void notifyFailed(UUID uuid, final BleNotifyCallback cb, final BleException exception) {
            Runnable timeout = notifyTimeouts.remove(uuid);
            if (timeout != null) {
                handler.removeCallbacks(timeout, this);
            }
            if (notifies.get(uuid) == cb) {
                notifies.remove(uuid);
            }
            handler.post(() -> cb.onNotifyFailure(exception));
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            handler.post(() -> {
                UUID uuid = descriptor.getCharacteristic().getUuid();
                BleNotifyCallback cb = notifies.get(uuid);
                if (closed || g != gatt || cb == null || !notifyTimeouts.containsKey(uuid)) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    handler.removeCallbacks(notifyTimeouts.remove(uuid), this);
                    cb.onNotifySuccess();
                } else {
                    notifyFailed(uuid, cb, new BleException(BleException.ERROR_CODE_GATT,
                            "descriptor write failed, status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            byte[] value = ch.getValue();
            changed(g, ch.getUuid(), value == null ? new byte[0] : value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            changed(g, ch.getUuid(), value.clone());
        }

        private void changed(final BluetoothGatt g, final UUID uuid, final byte[] value) {
            handler.post(() -> {
                BleNotifyCallback cb = notifies.get(uuid);
                if (!closed && g == gatt && cb != null) {
                    cb.onCharacteristicChanged(value);
                }
            });
        }

        void write(UUID service, UUID uuid, byte[] data, BleWriteCallback cb) {
            BluetoothGattCharacteristic ch = characteristic(service, uuid);
            Write write = new Write(ch, uuid, data, cb);
            if (ch == null || (ch.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
                write.failed(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
                return;
            }
            Write old = writes.put(uuid, write);
            if (old != null) {
                handler.removeCallbacks(old, this);
            }
            write.next();
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic ch, final int status) {
            handler.post(() -> {
                Write write = writes.get(ch.getUuid());
                if (!closed && g == gatt && write != null) {
                    write.written(status);
                }
            });
        }

        /** One write, split into packets that go out one after another. */
        private class Write implements Runnable {

            private final BluetoothGattCharacteristic ch;
            private final UUID uuid;
            private final BleWriteCallback cb;
            private final List<byte[]> packets = new ArrayList<>();
            private int sent;

            Write(BluetoothGattCharacteristic ch, UUID uuid, byte[] data, BleWriteCallback cb) {
                this.ch = ch;
                this.uuid = uuid;
                this.cb = cb;
                for (int i = 0; i < data.length || i == 0; i += PACKET_SIZE) {
                    packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PACKET_SIZE)));
                }
            }

            void next() {
                if (sent == packets.size()) {
                    if (writes.get(uuid) == this) {
                        writes.remove(uuid);
                    }
                    return;
                }
                ch.setValue(packets.get(sent));
                later(this, operateTimeout);
                if (!gatt.writeCharacteristic(ch)) {
                    failed(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail"));
                }
            }

            void written(int status) {
                handler.removeCallbacks(this, Connection.this);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    failed(new BleException(BleException.ERROR_CODE_GATT, "write failed, status " + status));
                    return;
                }
                byte[] packet = packets.get(sent++);
                cb.onWriteSuccess(sent, packets.size(), packet);
                next();
            }

            void failed(final BleException exception) {
                handler.removeCallbacks(this, Connection.this);
                if (writes.get(uuid) == this) {
                    writes.remove(uuid);
                }
                handler.post(() -> cb.onWriteFailure(exception));
            }

            /** The operate timeout for the packet in flight. */
            @Override
            public void run() {
                failed(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            }
        }
    }
}
