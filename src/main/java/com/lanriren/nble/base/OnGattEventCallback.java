package com.lanriren.nble.base;

import com.lanriren.nble.base.request.BaseRequest;

import java.util.UUID;

/**
 * Events of queued requests, called on the main thread.
 */
public interface OnGattEventCallback {

    /**
     * A notification, or the value of a read, of the characteristic with this UUID.
     */
    void onReceivedData(UUID uuid, byte[] data);

    /**
     * The end of a request; 0 is success, other values are GATT statuses or
     * {@link BleOperateManager}'s error codes.
     */
    void onOpResult(BaseRequest request, int result);
}
