package api.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readFully(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(is, out);
            return out.toByteArray();
        } finally {
            // Closed in finally, so the stream is released even when reading fails.
            is.close();
        }
    }

    /**
     * Copies the rest of the stream; neither stream is closed.
     */
    public static void copy(InputStream is, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // Loops until -1; a read of 0 bytes just repeats.
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    public static void writeFile(byte[] data, File file) throws IOException {
        // FileOutputStream truncates an existing file. A failed write still closes it but can
        // leave partial content.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
