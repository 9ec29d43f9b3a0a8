package com.lanriren.bandapi.req;

/**
 * Key 0x0B: one 11-byte piece of a UTF-8 message shown on the band. Payload: the message kind
 * (0 incoming call, 1 SMS, 4 caller number, other values app notifications), piece count, piece
 * number (from 1), the 11 bytes.
 */
public class PushMsgUintReq extends BaseReqCmd {

    public PushMsgUintReq(byte type, int total, int index, byte[] content) {
        super(0x0B, concat(new byte[]{type, (byte) total, (byte) index}, content));
    }
}
