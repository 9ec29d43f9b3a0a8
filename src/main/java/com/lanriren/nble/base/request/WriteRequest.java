/*
 * Holds the bytes to send to one characteristic and whether the device should acknowledge the
 * write; the BLE manager reads both through the getters when it runs the request.
 */
package com.lanriren.nble.base.request;

import java.util.UUID;

/**
 * Writes a value to a characteristic; with a response unless built by {@link #getNoRspInstance}.
 */
public class WriteRequest extends BaseRequest {

    private byte[] value;
    private boolean noResponse;

    /**
     * Outside this package only subclasses can call this, so other callers build instances with
     * getNoRspInstance.
     */
    protected WriteRequest(UUID serviceUUID, UUID characterUUID) {
        super(serviceUUID, characterUUID);
    }

    public static WriteRequest getNoRspInstance(UUID serviceUUID, UUID characterUUID) {
        WriteRequest request = new WriteRequest(serviceUUID, characterUUID);
        request.noResponse = true;
        return request;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    public boolean isNoResponse() {
        return noResponse;
    }
}
