package api.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP framing for request and response bodies.
 */
public final class GzipUtil {

    private GzipUtil() {
    }

    /**
     * A null input gives an empty gzip stream.
     */
    public static byte[] compress(byte[] data) throws IOException {
        // The stream is built in memory, so only the gzip framing itself can throw.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        if (data != null) {
            gzip.write(data);
        }
        // close must come before toByteArray: it writes the final deflate block and the trailer,
        // and without them the bytes are not a complete gzip stream.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        // The constructor reads the header and throws ZipException when the input is not gzip.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = gzip.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        gzip.close();
        return out.toByteArray();
    }
}
