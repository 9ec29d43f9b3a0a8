package com.lanriren.nble.base.request;

import com.lanriren.nble.ble_base_srv.SimpleIntegerDataParser;

/**
 * Reads the signal strength of the connected device. The reading reaches the parser as one signed
 * byte, in dBm.
 */
public class ReadRssiRequest extends ReadRequest<SimpleIntegerDataParser> {

    private ReadRssiRequest() {
        super(null, null, new SimpleIntegerDataParser());
    }

    public static ReadRssiRequest getInstance() {
        return new ReadRssiRequest();
    }
}
