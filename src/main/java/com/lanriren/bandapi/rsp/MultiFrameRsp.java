package com.lanriren.bandapi.rsp;

import java.io.ByteArrayOutputStream;

/**
 * A reply in several frames. Each frame's payload is [frame index][frame count][12 bytes]; the
 * 12-byte parts, in order, make the message. A frame count of 0 is a reply without data.
 */
abstract class MultiFrameRsp extends BaseRspCmd {

    private final ByteArrayOutputStream message = new ByteArrayOutputStream();

    @Override
    public boolean acceptData(byte[] data) {
        int index = data[0] & 0xFF;
        int count = data[1] & 0xFF;
        if (count == 0) {
            onMessage(null);
            return false;
        }
        message.write(data, 2, data.length - 2);
        if (index + 1 < count) {
            return true;
        }
        onMessage(message.toByteArray());
        return false;
    }

    /**
     * @param message the joined data, zero-padded at its end; null when the band has none
     */
    abstract void onMessage(byte[] message);
}
