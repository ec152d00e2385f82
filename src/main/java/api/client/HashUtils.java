/*
 * Computes MD5 digests of a byte array or of a file's contents and renders them as upper-case
 * hexadecimal, two characters per byte. Both entry points return null on any failure instead of
 * throwing.
 */
package api.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class HashUtils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String toHex(byte[] bytes) {
        int length = bytes.length;
        StringBuffer stringBuffer = new StringBuffer(length * 2);
        for (int i = 0; i < length; i++) {
            byte b = bytes[i];
            // Masking strips the byte's sign extension. For example, byte -1 gives 240 >> 4 = 15
            // for 'F', and 15 & 15 = 15 for the low 'F'.
            int high = (b & 240) >> 4;
            char lowDigit = HEX_DIGITS[b & 15];
            stringBuffer.append(HEX_DIGITS[high]);
            stringBuffer.append(lowDigit);
        }
        return stringBuffer.toString();
    }

    public static String md5Hex(byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            return toHex(md5.digest());
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * The stream is closed whether the file is read to its end or a read throws.
     */
    public static String md5File(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream fileInputStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    // read returns -1 at end of file, which ends the loop and yields the digest.
                    if (read > 0) {
                        md5.update(buffer, 0, read);
                    } else {
                        return toHex(md5.digest());
                    }
                }
            } finally {
                fileInputStream.close();
            }
        } catch (Throwable th) {
            return null;
        }
    }
}
