package api.client;

import java.nio.charset.Charset;

/**
 * Block cipher for the navigation request body. The key schedule is Rijndael's for a key of any
 * whole number of 32-bit words; encryptBlock undoes exactly the block decryption that
 * ApiUrlPicker runs inline (round key 0 first, then the even rounds, then the last round key).
 */
public final class AesCipher {

    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    /**
     * Row r is rotated left by r positions. subBytesShiftRows reads this table.
     */
    public static final int[] rowShift = {0, 1, 2, 3};
    public static final byte[] sBox = new byte[256];
    public static final byte[] inverseSBox = new byte[256];

    public String trace = "";
    public byte[][] roundKeys;
    public int rounds;

    static {
        // S-box from the multiplicative inverse in GF(2^8) followed by the affine map.
        for (int i = 0; i < 256; i++) {
            int inverse = 0;
            // Zero has no inverse and stays 0 before the affine step, which gives sBox[0] = 0x63.
            if (i != 0) {
                // The inverse is found by brute force, at most 255 tries per byte, once at class
                // load.
                for (int j = 1; j < 256; j++) {
                    if (multiply(i, (byte) j) == 1) {
                        inverse = j;
                        break;
                    }
                }
            }
            int s = inverse;
            int x = inverse;
            // XORing in four left rotations gives s = b ^ rotl1 ^ rotl2 ^ rotl3 ^ rotl4, then ^
            // 0x63.
            for (int k = 0; k < 4; k++) {
                x = ((x << 1) | (x >>> 7)) & 0xff;
                s ^= x;
            }
            s ^= 0x63;
            sBox[i] = (byte) s;
            // The S-box is a permutation of 0..255, so the inverse table can be filled in the same
            // pass.
            inverseSBox[s] = (byte) i;
        }
    }

    /**
     * Expands the key: rounds = words + 6, one 16-byte key per round plus the initial one.
     */
    public final void init(byte[] key) {
        // Bytes past the last whole 4-byte word are dropped. For example, 16 bytes give 4 words,
        // 10 rounds and 44 words; 32 bytes give 8 words, 14 rounds and 60 words.
        int keyWords = key.length / 4;
        this.rounds = keyWords + 6;
        int totalWords = 4 * (this.rounds + 1);
        byte[] words = new byte[totalWords * 4];
        System.arraycopy(key, 0, words, 0, keyWords * 4);
        int rcon = 1;
        for (int i = keyWords; i < totalWords; i++) {
            byte[] temp = new byte[4];
            System.arraycopy(words, (i - 1) * 4, temp, 0, 4);
            // At the start of each key block: rotate the word, substitute it, then XOR rcon into
            // the first byte. rcon doubles in GF(2^8): 1, 2, 4, ..., 0x80, 0x1b.
            if (i % keyWords == 0) {
                byte first = temp[0];
                temp[0] = (byte) (sBox[temp[1] & 0xff] ^ rcon);
                temp[1] = sBox[temp[2] & 0xff];
                temp[2] = sBox[temp[3] & 0xff];
                temp[3] = sBox[first & 0xff];
                rcon = multiply(2, (byte) rcon);
            } else if (keyWords > 6 && i % keyWords == 4) {
                for (int k = 0; k < 4; k++) {
                    temp[k] = sBox[temp[k] & 0xff];
                }
            }
            for (int k = 0; k < 4; k++) {
                words[i * 4 + k] = (byte) (words[(i - keyWords) * 4 + k] ^ temp[k]);
            }
        }
        this.roundKeys = new byte[this.rounds + 1][16];
        for (int round = 0; round <= this.rounds; round++) {
            System.arraycopy(words, round * 16, this.roundKeys[round], 0, 16);
        }
    }

    /**
     * The inverse of the inline decryption, step by step in reverse order.
     */
    public final byte[] encryptBlock(byte[] input) {
        this.trace = "";
        byte[] state = new byte[16];
        byte[] temp = new byte[16];
        byte[] lastKey = this.roundKeys[this.rounds];
        for (int i = 0; i < 16; i++) {
            temp[i] = (byte) (input[i] ^ lastKey[i]);
        }
        subBytesShiftRows(temp, state);
        for (int round = this.rounds - 1; round >= 1; round--) {
            // Odd rounds are skipped. With 10 rounds, the keys used are 10, 8, 6, 4, 2 and then 0.
            if (round % 2 != 1) {
                byte[] roundKey = this.roundKeys[round];
                for (int column = 0; column < 4; column++) {
                    int offset = column * 4;
                    byte a0 = state[offset];
                    byte a1 = state[offset + 1];
                    byte a2 = state[offset + 2];
                    byte a3 = state[offset + 3];
                    // These are the MixColumns rows 2 3 1 1, rotated by one for each output byte.
                    temp[offset] = (byte) (multiply(2, a0) ^ multiply(3, a1) ^ (a2 & 0xff) ^ (a3 & 0xff));
                    temp[offset + 1] = (byte) ((a0 & 0xff) ^ multiply(2, a1) ^ multiply(3, a2) ^ (a3 & 0xff));
                    temp[offset + 2] = (byte) ((a0 & 0xff) ^ (a1 & 0xff) ^ multiply(2, a2) ^ multiply(3, a3));
                    temp[offset + 3] = (byte) (multiply(3, a0) ^ (a1 & 0xff) ^ (a2 & 0xff) ^ multiply(2, a3));
                }
                for (int i = 0; i < 16; i++) {
                    temp[i] = (byte) (temp[i] ^ roundKey[i]);
                }
                subBytesShiftRows(temp, state);
            }
        }
        byte[] firstKey = this.roundKeys[0];
        byte[] output = new byte[16];
        for (int i = 0; i < 16; i++) {
            output[i] = (byte) (state[i] ^ firstKey[i]);
        }
        return output;
    }

    /**
     * S-box on every byte of in, then each row rotated left by its shift into out.
     */
    private static void subBytesShiftRows(byte[] in, byte[] out) {
        for (int i = 0; i < 16; i++) {
            int row = i % 4;
            // Byte i is in row i % 4 and column i / 4, so moving it back by the shift times 4
            // rotates the row left. For example, i = 5 lands at 1.
            out[(i + 16 - rowShift[row] * 4) % 16] = sBox[in[i] & 0xff];
        }
    }

    /**
     * Product in GF(2^8) modulo x^8 + x^4 + x^3 + x + 1.
     */
    public static int multiply(int a, byte b) {
        // b is a signed byte, so it is masked to 0..255 before the loop.
        int x = a & 0xff;
        int y = b & 0xff;
        int result = 0;
        while (y != 0) {
            if ((y & 1) != 0) {
                result ^= x;
            }
            x <<= 1;
            if ((x & 0x100) != 0) {
                // When x overflows 8 bits, XOR with 0x11b reduces it. For example, multiply(2,
                // (byte) 0x80) = 0x1b.
                x ^= 0x11b;
            }
            y >>>= 1;
        }
        return result & 0xff;
    }

    public static byte[] hexToBytes(String hex) {
        // Each byte takes two hex digits. An odd trailing digit is ignored, and a non-hex pair
        // throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String bytesToString(byte[] bytes) {
        // ISO-8859-1 maps each byte to exactly one char and back, so these two methods round-trip
        // any byte array.
        return new String(bytes, ISO_8859_1);
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(ISO_8859_1);
    }
}
