package com.lanriren.nble.ble_base_srv;

/**
 * Turns the bytes a read request got into the data its response receives.
 */
public interface IDataParser<T> {
    T parse(byte[] value);
}
