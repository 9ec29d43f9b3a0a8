package com.lanriren.nble.base;

import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.ReadRequest;
import com.lanriren.nble.ble_base_srv.IDataParser;
import com.lanriren.nble.ble_base_srv.IOpResponse;

/**
 * The BLE manager as the band API sees it: one connection, one queue of GATT operations.
 */
public interface IBleManagerSrv {

    /**
     * Queues a write, notify switch or read. callback (may be null) gets onOpResult when the
     * operation ends, and an enabling notify request's callback also gets the notifications.
     */
    void execute(BaseRequest request, OnGattEventCallback callback);

    /**
     * Queues a read whose value the request's parser turns into T.
     */
    <P extends IDataParser<T>, T> void execute(ReadRequest<P> request, IOpResponse<P, T> response);

    boolean isConnected();

    void disconnect();

    void setConnModel(BleConnModel connModel);

    void addOnConnectionChangeListener(SimpleConnectionChangeListener listener);
}
