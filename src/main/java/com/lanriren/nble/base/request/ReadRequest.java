package com.lanriren.nble.base.request;

import com.lanriren.nble.ble_base_srv.IDataParser;

import java.util.UUID;

/**
 * Reads a characteristic; the value is turned into data by the request's parser.
 */
public class ReadRequest<P extends IDataParser<?>> extends BaseRequest {

    private final P parser;

    public ReadRequest(UUID serviceUUID, UUID characterUUID, P parser) {
        super(serviceUUID, characterUUID);
        this.parser = parser;
    }

    public P getParser() {
        return parser;
    }
}
