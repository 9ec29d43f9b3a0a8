package com.lanriren.bandapi;

import java.util.UUID;

/**
 * Values of the band's command channel (the "ODM" channel driven by {@link OdmHandle}).
 * <p>
 * The code names these values but never gives them, so they are chosen here, consistently with
 * it: the channel is its own vendor service with a write characteristic and a notify
 * characteristic, distinct from the de5bf728 serial-port service of the file, schedule and
 * personalization transfers; it uses the 16-bit vendor range FFF0 (service), FFF1 (notify) and
 * FFF2 (write) on the Bluetooth base UUID. A frame is 16 bytes both ways: the key byte, 14 payload
 * bytes (PushMsgUintReq fills them exactly: type, total, index and an 11-byte chunk) and a sum
 * checksum, so it also fits one write and one notification at the default ATT MTU.
 */
public class Constants {

    public static final UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** Notify: frames from the band. */
    public static final UUID UUID_READ = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /** Write with response: frames to the band. */
    public static final UUID UUID_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    public static final int CMD_DATA_LENGTH = 16;

    /**
     * The key is the low 7 bits of a reply's first byte; the band sets bit 7 to report a failure.
     * OdmHandle masks the first byte as a signed (sign-extended) value, so the flag mask covers
     * every bit above the key: the key stays 0..127 and the status is non-zero on failure.
     */
    public static final int FLAG_MASK_ERROR = ~0x7F;
}
