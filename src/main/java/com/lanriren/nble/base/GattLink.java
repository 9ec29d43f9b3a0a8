package com.lanriren.nble.base;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * The one seam between the BLE layer and the radio. {@link BleOperateManager} does every GATT
 * operation, and {@link BleScannerHelper} every scan, through this interface and nothing else.
 * <p>
 * The default is {@link AndroidGattLink}, written on android.bluetooth and the Nordic scanner
 * compat library. When the system property {@value BleOperateManager#PROP_GATT_LINK} names a class,
 * that class is instantiated instead, by reflection through its public no-arg constructor, and one
 * instance serves both the manager and the scanner. Nothing else selects it.
 * <p>
 * Every operation answers through {@link Callback} (scans through {@link ScanListener}); calls may
 * come from any thread, the manager moves them to the main thread. A method that returns false
 * could not start the operation, and no callback follows for it. The status codes are GATT
 * statuses: 0 is success.
 */
public interface GattLink {

    /**
     * Opens a connection to the device with this MAC address. Progress and loss are reported
     * through {@link Callback#onConnectionStateChange}, and every later event goes to this callback.
     */
    void connect(String address, Callback callback);

    /**
     * Drops the link and releases it. No state change needs to be reported for this call.
     */
    void disconnect();

    boolean discoverServices();

    boolean write(UUID service, UUID characteristic, byte[] value, boolean withResponse);

    boolean read(UUID service, UUID characteristic);

    /**
     * Turns notifications of the characteristic on or off, through its CCCD descriptor; completion
     * is {@link Callback#onDescriptorWrite}.
     */
    boolean setNotify(UUID service, UUID characteristic, boolean enable);

    boolean readRssi();

    void startScan(ScanListener listener);

    void stopScan();

    /**
     * Events of the radio, in the terms of BluetoothGattCallback.
     */
    interface Callback {
        /**
         * @param newState BluetoothProfile.STATE_CONNECTED or STATE_DISCONNECTED
         */
        void onConnectionStateChange(int status, int newState);

        void onServicesDiscovered(int status);

        void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value);

        void onCharacteristicRead(UUID service, UUID characteristic, byte[] value, int status);

        void onCharacteristicWrite(UUID service, UUID characteristic, int status);

        void onDescriptorWrite(UUID service, UUID characteristic, int status);

        void onReadRemoteRssi(int rssi, int status);
    }

    interface ScanListener {
        void onScanResult(BluetoothDevice device, int rssi);
    }
}
