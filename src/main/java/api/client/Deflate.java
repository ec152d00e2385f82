/*
 * Compresses and restores bytes in the zlib format of java.util.zip's Deflater and Inflater
 * streams, buffering everything in memory. Both methods return null for null or empty input rather
 * than an empty array.
 */
package api.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class Deflate {
    public static byte[] compress(byte[] input) throws IOException {
        if (input == null || input.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(out);
        deflater.write(input);
        // Closing a ByteArrayOutputStream has no effect, so deflater.close still writes the final
        // compressed block into it; toByteArray must come after that close.
        out.close();
        deflater.close();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] input) throws IOException {
        if (input == null || input.length == 0) {
            return null;
        }
        InflaterInputStream stream = new InflaterInputStream(new ByteArrayInputStream(input));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int n = stream.read(buffer);
                if (n <= 0) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } finally {
            stream.close();
        }
        out.close();
        return out.toByteArray();
    }
}
