package api.client;

import java.io.IOException;

/**
 * The navigation request body encoding (as ApiUrlPicker.NaviRequest does it inline) with the key as
 * a parameter: Deflate, Base64, space padding to a multiple of 32, then 16-byte AesCipher blocks.
 */
public final class PayloadCodec {
    /**
     * The key ApiUrlPicker.NaviRequest passes inline; its bits are the cipher key bytes.
     */
    public static final double KEY = 1.6792548367158368E9;

    private PayloadCodec() {
    }

    private static AesCipher newCipher(double key) {
        AesCipher cipher = new AesCipher();
        // The 64 bits of the key double, written as hex, become the cipher key bytes.
        cipher.init(AesCipher.hexToBytes(Long.toHexString(Double.doubleToLongBits(key))));
        return cipher;
    }

    public static byte[] encode(byte[] data, double key) throws IOException {
        AesCipher cipher = newCipher(key);
        String base64 = Base64.encode(Deflate.compress(data));
        // Pads to a multiple of 32 with spaces, e.g. 44 Base64 characters become 64, which is 4
        // blocks. decode's trim strips them, which works because Base64 output has no spaces.
        while (base64.length() % 32 != 0) {
            base64 += " ";
        }
        byte[] result = new byte[base64.length()];
        // result.length is a multiple of 32, so whole 16-byte blocks cover every byte.
        for (int block = 0; block < result.length / 16; block++) {
            byte[] encrypted = cipher.encryptBlock(AesCipher.stringToBytes(base64.substring(block * 16, block * 16 + 16)));
            System.arraycopy(encrypted, 0, result, block * 16, 16);
        }
        return result;
    }

    /**
     * Inverse of encode: the block decryption ApiUrlPicker.NaviRequest runs inline (round key 0,
     * the even rounds ascending, the last round key), then Base64 and Deflate undone.
     */
    public static byte[] decode(byte[] data, double key) throws IOException {
        AesCipher cipher = newCipher(key);
        // Trailing bytes beyond the last full 16-byte block are ignored.
        byte[] bytes = new byte[data.length / 16 * 16];
        byte[] state = new byte[16];
        byte[] temp = new byte[16];
        for (int block = 0; block < data.length / 16; block++) {
            byte[] firstKey = cipher.roundKeys[0];
            for (int i = 0; i < 16; i++) {
                state[i] = (byte) (data[block * 16 + i] ^ firstKey[i]);
            }
            for (int round = 2; round < cipher.rounds; round += 2) {
                inverseShiftSubBytes(state, temp);
                byte[] roundKey = cipher.roundKeys[round];
                for (int i = 0; i < 16; i++) {
                    temp[i] = (byte) (temp[i] ^ roundKey[i]);
                }
                // Each column is multiplied by the AES InvMixColumns matrix, whose rows are
                // rotations of 14, 11, 13, 9.
                for (int column = 0; column < 4; column++) {
                    int o = column * 4;
                    state[o] = (byte) (AesCipher.multiply(14, temp[o]) ^ AesCipher.multiply(11, temp[o + 1])
                            ^ AesCipher.multiply(13, temp[o + 2]) ^ AesCipher.multiply(9, temp[o + 3]));
                    state[o + 1] = (byte) (AesCipher.multiply(9, temp[o]) ^ AesCipher.multiply(14, temp[o + 1])
                            ^ AesCipher.multiply(11, temp[o + 2]) ^ AesCipher.multiply(13, temp[o + 3]));
                    state[o + 2] = (byte) (AesCipher.multiply(13, temp[o]) ^ AesCipher.multiply(9, temp[o + 1])
                            ^ AesCipher.multiply(14, temp[o + 2]) ^ AesCipher.multiply(11, temp[o + 3]));
                    state[o + 3] = (byte) (AesCipher.multiply(11, temp[o]) ^ AesCipher.multiply(13, temp[o + 1])
                            ^ AesCipher.multiply(9, temp[o + 2]) ^ AesCipher.multiply(14, temp[o + 3]));
                }
            }
            inverseShiftSubBytes(state, temp);
            byte[] lastKey = cipher.roundKeys[cipher.rounds];
            for (int i = 0; i < 16; i++) {
                bytes[block * 16 + i] = (byte) (temp[i] ^ lastKey[i]);
            }
        }
        return Deflate.decompress(Base64.decode(AesCipher.bytesToString(bytes).trim()));
    }

    /**
     * Rows rotated back, then the inverse S-box, from in into out.
     */
    private static void inverseShiftSubBytes(byte[] in, byte[] out) {
        for (int i = 0; i < 16; i++) {
            // For row shift s, byte i is read from (i − 4s) mod 16. The +16 keeps the index
            // non-negative, and & 0xff turns the signed byte into an S-box index from 0 to 255.
            out[i] = AesCipher.inverseSBox[in[(i + 16 - AesCipher.rowShift[i % 4] * 4) % 16] & 0xff];
        }
    }
}
