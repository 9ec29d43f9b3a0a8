/*
 * Converts between bytes and their hex text or little-endian numbers; getHexString writes two
 * upper-case digits per byte, separated by spaces, so {0x0A, 0xFF} gives "0A FF".
 */
package com.lanriren.nble.base;

/**
 * Byte helpers; multi-byte numbers are little-endian, as the band sends them.
 */
public class DataTransferUtils {

    public static String getHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (byte b : data) {
            builder.append(String.format("%02X ", b & 0xFF));
        }
        return builder.toString().trim();
    }

    /**
     * Low byte first: 0x01020304 gives {04, 03, 02, 01}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static short bytesToShort(byte[] data, int offset) {
        // The masks stop sign extension: {0x34, 0x92} gives 0x9234, a negative short. data must
        // hold offset + 1.
        return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
    }
}
