package com.lanriren.bandapi;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Compresses a chunk of a file sent to the band: zlib format (RFC 1950, deflate with the 2-byte
 * header and Adler-32 trailer), best compression.
 */
public class CompressUtils {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }
}
