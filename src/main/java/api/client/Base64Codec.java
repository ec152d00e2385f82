/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes it back, using a 64-symbol
 * table and its reverse lookup built once in static blocks. Decoding accepts only input whose
 * length is a multiple of 4 and whose characters are below 128 with a table entry other than -1.
 */
package api.client;

/**
 * base64工具类
 */
public final class Base64Codec {

    private static final char[] ALPHABET;

    static {
        ALPHABET = new char[64];

        int i;
        int index = 0;
        // The table fills A–Z, then a–z, then 0–9, which puts index at 62 for the last two symbols.
        for (i = 65; i <= 90; i++) {
            ALPHABET[index] = (char) i;
            index++;
        }
        for (i = 97; i <= 122; i++) {
            ALPHABET[index] = (char) i;
            index++;
        }
        for (i = 48; i <= 57; i++) {
            ALPHABET[index] = (char) i;
            index++;
        }
        ALPHABET[index + 0] = '+';
        ALPHABET[index + 1] = '/';
    }

    private static final byte[] DECODE_TABLE;

    static {
        // Indexed by character code; -1 marks every code outside the alphabet, which decode
        // rejects.
        DECODE_TABLE = new byte[128];
        int i;
        for (i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (i = 0; i < 64; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
        }
    }

    /**
     * base64编码
     *
     * @param data 待编码字节数数组
     * @return 返回base64字符串
     */
    public static String encode(byte[] data) {
        return new String(encodeInternal(data, data.length));
    }

    private static char[] encodeInternal(byte[] input, int length) {
        // outCharCount is the number of data characters, 4n/3 rounded up, while the buffer rounds
        // up to whole 4-char groups. Example: 1 byte gives 2 data chars in a 4-char buffer, so the
        // last two become '='; 2 bytes give 3 data chars and one '='.
        int outCharCount = ((length * 4) + 2) / 3;
        char[] buff = new char[(((length + 2) / 3) * 4)];
        int end = length;
        int resultOffset = 0;
        int inputOffset = 0;
        while (inputOffset < end) {
            int val1 = input[inputOffset++] & 255;
            // Missing bytes of the last group read as 0 so the shifts still work; their output
            // positions become padding.
            int val2 = inputOffset < end ? input[inputOffset++] & 255 : 0;
            int val3 = inputOffset < end ? input[inputOffset++] & 255 : 0;
            // Splits the 24 bits of a group into four 6-bit table indexes.
            int a1 = val1 >>> 2;
            int a2 = ((val1 & 3) << 4) | (val2 >>> 4);
            int a3 = ((val2 & 15) << 2) | (val3 >>> 6);
            int a4 = val3 & 63;
            buff[resultOffset++] = ALPHABET[a1];
            buff[resultOffset++] = ALPHABET[a2];
            buff[resultOffset] = resultOffset < outCharCount ? ALPHABET[a3] : '=';
            resultOffset++;
            buff[resultOffset] = resultOffset < outCharCount ? ALPHABET[a4] : '=';
            resultOffset++;
        }
        return buff;
    }

    /**
     * base64解码
     *
     * @param base64 待解码base64字符数组
     * @return 返回解码后的字节数组
     */
    public static byte[] decode(String base64) {
        char[] ibuf = base64.toCharArray();
        int len = ibuf.length;
        if (len % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Trailing '=' is dropped before sizing, so the output is len*3/4 bytes; example: 8 chars
        // with two pads give len 6 and 4 bytes.
        while (len > 0 && ibuf[0 + len - 1] == '=') {
            len--;
        }
        byte[] obuf = new byte[(len * 3 / 4)];
        int j = 0;
        int inOff = 0;
        while (inOff < 0 + len) {
            char ch0 = ibuf[inOff++];
            char ch1 = ibuf[inOff++];
            // A short last group is filled with 'A', which maps to 0, and the j < obuf.length
            // checks below drop the extra bytes it would produce.
            char ch2 = inOff < 0 + len ? ibuf[inOff++] : 'A';
            char ch3 = inOff < 0 + len ? ibuf[inOff++] : 'A';
            // Checked before indexing because DECODE_TABLE has only 128 entries.
            if (ch0 > 127 || ch1 > 127 || ch2 > 127 || ch3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte b0 = DECODE_TABLE[ch0];
            byte b1 = DECODE_TABLE[ch1];
            byte b2 = DECODE_TABLE[ch2];
            byte b3 = DECODE_TABLE[ch3];
            if (b0 >= (byte) 0 && b1 >= (byte) 0 && b2 >= (byte) 0 && b3 >= (byte) 0) {
                // Rejoins four 6-bit values into three bytes.
                int o1 = (b0 << 2) | (b1 >>> 4);
                int o2 = ((b1 & 15) << 4) | (b2 >>> 2);
                int o3 = ((b2 & 3) << 6) | b3;
                obuf[j++] = (byte) o1;
                if (j < obuf.length) {
                    obuf[j++] = (byte) o2;
                }
                if (j < obuf.length) {
                    obuf[j++] = (byte) o3;
                }
            } else {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
        }
        return obuf;
    }
}
