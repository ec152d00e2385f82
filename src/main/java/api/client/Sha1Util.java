/*
 * Hashes the UTF-8 bytes of the string with a fresh SHA-1 instance and formats the 20-byte result
 * as 40 hex characters.
 */
package api.client;

import java.security.MessageDigest;
import java.util.Formatter;

/**
 * Computes lowercase hex SHA-1 digests of strings.
 */
public final class Sha1Util {

  public static String sha1Hex(String input) {
    String output = null;
    try {
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      sha1.reset();
      sha1.update(input.getBytes("UTF-8"));
      byte[] digest = sha1.digest();
      Formatter formatter = new Formatter();
      for (byte b : digest) {
        // %02x pads each byte to two digits, so byte 10 becomes 0a and byte -1 becomes ff.
        formatter.format("%02x", b);
      }
      output = formatter.toString();
      formatter.close();
    } catch (Exception e) {
      // A null input also ends here, because getBytes throws, and null is returned.
      AppLogger.log(e.toString());
    }
    return output;
  }


}
