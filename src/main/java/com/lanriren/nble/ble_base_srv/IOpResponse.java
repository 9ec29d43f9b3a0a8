package com.lanriren.nble.ble_base_srv;

/**
 * Result of a read request whose value is parsed by P into T. onReceivedData comes only on
 * success; onOpResult always comes, with 0 for success.
 */
public interface IOpResponse<P, T> {
    void onReceivedData(T data);

    void onOpResult(int code);
}
