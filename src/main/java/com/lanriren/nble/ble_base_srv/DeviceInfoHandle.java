package com.lanriren.nble.ble_base_srv;

import com.lanriren.nble.base.request.ReadRequest;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Reads of the standard Device Information Service; each value is a UTF-8 string.
 */
public class DeviceInfoHandle implements IDataParser<String> {

    public static final UUID SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    public static ReadRequest<DeviceInfoHandle> getReadFwRequest() {
        return new ReadRequest<>(SERVICE, FIRMWARE_REVISION, new DeviceInfoHandle());
    }

    public static ReadRequest<DeviceInfoHandle> getReadHwRequest() {
        return new ReadRequest<>(SERVICE, HARDWARE_REVISION, new DeviceInfoHandle());
    }

    public static ReadRequest<DeviceInfoHandle> getReadSoftRequest() {
        return new ReadRequest<>(SERVICE, SOFTWARE_REVISION, new DeviceInfoHandle());
    }

    @Override
    public String parse(byte[] value) {
        // Devices often pad the string with NUL bytes.
        return new String(value, Charset.forName("UTF-8")).replace("\u0000", "").trim();
    }
}
