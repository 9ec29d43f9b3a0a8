/*
 * Implements GattLink on the platform Bluetooth stack, holding one BluetoothGatt at a time;
 * connect opens it, and disconnect or a new connect closes it. Each platform callback is passed to
 * the Callback given to connect, but only when it comes from the current gatt, so events of a
 * replaced connection are dropped. Write, read, notify and RSSI calls return false without a
 * connection or a matching characteristic, otherwise whether the platform accepted the operation;
 * the outcome arrives later through the Callback. Scanning is independent of the connection and
 * keeps at most one ScanCallback.
 */
package com.lanriren.nble.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * The radio: {@link GattLink} on android.bluetooth, scans through the Nordic scanner compat library.
 */
@SuppressWarnings({"deprecation", "MissingPermission"})
class AndroidGattLink implements GattLink {

    private static final String TAG = "AndroidGattLink";
    // Client characteristic configuration descriptor; setNotify writes the notify or indicate
    // value into it so the remote side starts sending.
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    Context context;
    private BluetoothGatt gatt;
    // Receiver of forwarded events; disconnect clears it so nothing from the old link reaches the
    // caller.
    private Callback callback;
    // Non-null while a scan runs, so stopScan knows which callback to stop.
    private ScanCallback scanCallback;

    AndroidGattLink(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void connect(String address, Callback cb) {
        // Closes any earlier connection first, so only one gatt exists and events of the old one
        // fail the callbackFor check.
        close();
        callback = cb;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // These failures are reported at once as a GATT_FAILURE disconnect through the same
        // callback, so they arrive the same way as a lost link.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            cb.onConnectionStateChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // From Android M the LE transport is requested explicitly; autoConnect is false, asking
        // for a direct connection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        if (gatt == null) {
            cb.onConnectionStateChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    @Override
    public synchronized void disconnect() {
        // Cleared before closing, so no event from this link reaches the caller after disconnect.
        callback = null;
        close();
    }

    // disconnect ends the link and close releases the platform's GATT client; nulling gatt makes
    // callbackFor reject any later events from it.
    private void close() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    @Override
    public synchronized boolean discoverServices() {
        return gatt != null && gatt.discoverServices();
    }

    // Returns null without a connection, or when the service or characteristic is not among those
    // the device offers; services must have been discovered first.
    private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService s = gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    @Override
    public synchronized boolean write(UUID service, UUID characteristic, byte[] value, boolean withResponse) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null) {
            return false;
        }
        // The write type is set on each call, since the same characteristic may be written both
        // with and without response.
        c.setWriteType(withResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        c.setValue(value);
        return gatt.writeCharacteristic(c);
    }

    @Override
    public synchronized boolean read(UUID service, UUID characteristic) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        return c != null && gatt.readCharacteristic(c);
    }

    @Override
    public synchronized boolean setNotify(UUID service, UUID characteristic, boolean enable) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        // setCharacteristicNotification only enables delivery on the phone; the descriptor write
        // below tells the device to send.
        if (c == null || !gatt.setCharacteristicNotification(c, enable)) {
            return false;
        }
        BluetoothGattDescriptor d = c.getDescriptor(CCCD);
        if (d == null) {
            return false;
        }
        // Indication is chosen only when the characteristic supports indicate but not notify; a
        // characteristic with both bits set gets notification.
        boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        d.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // The outcome comes later through onDescriptorWrite.
        return gatt.writeDescriptor(d);
    }

    @Override
    public synchronized boolean readRssi() {
        return gatt != null && gatt.readRemoteRssi();
    }

    @Override
    public synchronized void startScan(final ScanListener listener) {
        // Stops any earlier scan so that only one scan callback is registered.
        stopScan();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                listener.onScanResult(result.getDevice(), result.getRssi());
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.e(TAG, "onScanFailed: " + errorCode);
            }
        };
        // Low-latency mode with report delay 0, so each result is delivered as it is found instead
        // of in batches.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0).build();
        try {
            // With null filters every advertising device is reported to the listener.
            BluetoothLeScannerCompat.getScanner().startScan(null, settings, scanCallback);
        } catch (RuntimeException e) {
            // No adapter, or the adapter is off.
            Log.e(TAG, "startScan: " + e);
            // Cleared so that stopScan does not try to stop a scan that never started.
            scanCallback = null;
        }
    }

    @Override
    public synchronized void stopScan() {
        if (scanCallback != null) {
            try {
                BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
            } catch (RuntimeException e) {
                Log.e(TAG, "stopScan: " + e);
            }
            // Cleared even when stopping threw, so the next scan starts fresh.
            scanCallback = null;
        }
    }

    // Gives the callback only for events of the current gatt; events of any other gatt get null
    // and are dropped.
    private synchronized Callback callbackFor(BluetoothGatt g) {
        return g == gatt ? callback : null;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Read before gatt is cleared below, so the current link's own disconnect still
            // reaches the caller.
            Callback cb = callbackFor(g);
            // A disconnected gatt is closed here and forgotten if it is still the current one, so
            // the next connect starts from nothing.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (AndroidGattLink.this) {
                    if (g == gatt) {
                        gatt = null;
                    }
                }
                g.close();
            }
            if (cb != null) {
                cb.onConnectionStateChange(status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            Callback cb = callbackFor(g);
            if (cb != null) {
                cb.onServicesDiscovered(status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            Callback cb = callbackFor(g);
            if (cb != null) {
                cb.onCharacteristicChanged(c.getService().getUuid(), c.getUuid(), c.getValue());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            Callback cb = callbackFor(g);
            if (cb != null) {
                cb.onCharacteristicRead(c.getService().getUuid(), c.getUuid(), c.getValue(), status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            Callback cb = callbackFor(g);
            if (cb != null) {
                cb.onCharacteristicWrite(c.getService().getUuid(), c.getUuid(), status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            Callback cb = callbackFor(g);
            if (cb != null) {
                // Descriptor events are reported by their characteristic, which is how setNotify
                // results come back.
                BluetoothGattCharacteristic c = d.getCharacteristic();
                cb.onDescriptorWrite(c.getService().getUuid(), c.getUuid(), status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            Callback cb = callbackFor(g);
            if (cb != null) {
                cb.onReadRemoteRssi(rssi, status);
            }
        }
    };
}
