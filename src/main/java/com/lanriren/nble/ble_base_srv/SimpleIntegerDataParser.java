/*
 * Decodes the bytes a read delivered, such as ReadRssiRequest's one-byte reading, into an int.
 */
package com.lanriren.nble.ble_base_srv;

/**
 * A signed little-endian integer of one to four bytes.
 */
public class SimpleIntegerDataParser implements IDataParser<Integer> {

    @Override
    public Integer parse(byte[] value) {
        int n = Math.min(value.length, 4);
        int result = 0;
        for (int i = n - 1; i >= 0; i--) {
            result = (result << 8) | (value[i] & 0xFF);
        }
        if (n > 0 && n < 4) {
            // Sign-extends from the last byte used: {0x9C} gives n = 1, shift 24, and a result of
            // -100.
            int shift = 32 - 8 * n;
            result = (result << shift) >> shift;
        }
        return result;
    }
}
