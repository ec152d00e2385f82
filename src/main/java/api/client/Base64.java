/*
 * Converts bytes to and from padded Base64 text using a 64-character alphabet built once in the
 * static block and a 128-entry reverse table derived from it. encode maps each three bytes to four
 * characters. decode strips the '=' padding, maps each four characters back to up to three bytes,
 * and throws IllegalArgumentException on a bad length or character.
 */
package api.client;

public final class Base64 {
    private static final char[] ALPHABET;
    private static final byte[] DECODE_TABLE;

    static {
        // Fills ALPHABET as A–Z at 0–25, a–z at 26–51 and 0–9 at 52–61, then '+' and '/' at 62 and
        // 63; index keeps counting across the three loops.
        int index2;
        char upper = 'A';
        int index = 0;
        char lower = 'a';
        char digit = '0';
        ALPHABET = new char[64];
        while (upper <= 'Z') {
            index2 = index + 1;
            ALPHABET[index] = upper;
            upper = (char) (upper + 1);
            index = index2;
        }
        while (lower <= 'z') {
            index2 = index + 1;
            ALPHABET[index] = lower;
            lower = (char) (lower + 1);
            index = index2;
        }
        while (digit <= '9') {
            index2 = index + 1;
            ALPHABET[index] = digit;
            digit = (char) (digit + 1);
            index = index2;
        }
        index2 = index + 1;
        ALPHABET[index] = '+';
        ALPHABET[index2] = '/';
        // Every code starts at -1, so '=' and any other character outside the alphabet look up as
        // negative and decode rejects them.
        DECODE_TABLE = new byte[128];
        for (index2 = 0; index2 < DECODE_TABLE.length; index2++) {
            DECODE_TABLE[index2] = (byte) -1;
        }
        for (index2 = 0; index2 < 64; index2++) {
            DECODE_TABLE[ALPHABET[index2]] = (byte) index2;
        }
    }

    public static String encode(byte[] input) {
        return new String(encodeToChars(input, input.length));
    }

    private static char[] encodeToChars(byte[] source, int sourceLength) {
        // number of output characters that carry data; the rest is '=' padding
        int maxLength = ((sourceLength * 4) + 2) / 3;
        // Rounds up to whole four-character groups, and maxLength marks where padding starts: 1
        // byte gives maxLength 2 and "==", 2 bytes give 3 and one '=', 3 bytes give 4 and none.
        char[] outputChars = new char[(((sourceLength + 2) / 3) * 4)];
        int sourceEnd = 0 + sourceLength;
        int sourcePos = 0;
        int outputPos = 0;
        while (sourcePos < sourceEnd) {
            int sourcePos2 = sourcePos + 1;
            int in0 = source[sourcePos] & 255;
            int in1;
            // Missing bytes in the last group read as 0; characters built only from them fall at
            // or past maxLength and become '='.
            if (sourcePos2 < sourceEnd) {
                in1 = source[sourcePos2] & 255;
                sourcePos2++;
            } else {
                in1 = 0;
            }
            int in2;
            if (sourcePos2 < sourceEnd) {
                sourcePos = sourcePos2 + 1;
                in2 = source[sourcePos2] & 255;
            } else {
                sourcePos = sourcePos2;
                in2 = 0;
            }
            int b1 = in0 >>> 2;
            int b2 = ((in0 & 3) << 4) | (in1 >>> 4);
            int b3 = ((in1 & 15) << 2) | (in2 >>> 6);
            int b4 = in2 & 63;
            outputChars[outputPos] = ALPHABET[b1];
            outputPos++;
            outputChars[outputPos] = ALPHABET[b2];
            outputPos++;
            // outputPos is the third character's index here, so comparing it with maxLength pads
            // the positions that carry no data.
            outputChars[outputPos] = outputPos < maxLength ? ALPHABET[b3] : '=';
            outputPos++;
            outputChars[outputPos] = outputPos < maxLength ? ALPHABET[b4] : '=';
            outputPos++;
        }
        return outputChars;
    }

    public static byte[] decode(String str) {
        char[] inputChars = str.toCharArray();
        int inputLength = inputChars.length;
        if (inputLength % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Strips every trailing '=', not just two, before the remaining length is used as the data
        // length.
        while (inputLength > 0 && inputChars[(0 + inputLength) - 1] == '=') {
            inputLength--;
        }
        // Six bits per character, rounded down: a final group of 2 data characters yields 1 byte,
        // and one of 3 yields 2.
        byte[] output = new byte[((inputLength * 3) / 4)];
        int inputEnd = inputLength + 0;
        int inputPos = 0;
        int outputPos = 0;
        while (inputPos < inputEnd) {
            // The third and fourth characters default to 'A', which decodes to 0, when padding
            // made the last group short.
            int inputPos2 = inputPos + 1;
            char inChar0 = inputChars[inputPos];
            inputPos = inputPos2 + 1;
            char inChar1 = inputChars[inputPos2];
            char inChar2 = 'A';
            if (inputPos < inputEnd) {
                inChar2 = inputChars[inputPos];
                inputPos++;
            }
            char inChar3 = 'A';
            if (inputPos < inputEnd) {
                inChar3 = inputChars[inputPos];
                inputPos++;
            }
            // Checked before the lookup because DECODE_TABLE has only 128 entries, and a higher
            // code would index past its end.
            if (inChar0 > '\u007f' || inChar1 > '\u007f' || inChar2 > '\u007f' || inChar3 > '\u007f') {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte symbol0 = DECODE_TABLE[inChar0];
            byte symbol1 = DECODE_TABLE[inChar1];
            byte symbol2 = DECODE_TABLE[inChar2];
            byte symbol3 = DECODE_TABLE[inChar3];
            if (symbol0 < 0 || symbol1 < 0 || symbol2 < 0 || symbol3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int outputPos2 = outputPos + 1;
            output[outputPos] = (byte) ((symbol0 << 2) | (symbol1 >>> 4));
            int v2 = ((symbol1 & 15) << 4) | (symbol2 >>> 2);
            int v3 = ((symbol2 & 3) << 6) | symbol3;
            // Bytes beyond output's length come only from the 'A' defaults in the last group, so
            // they are dropped.
            if (outputPos2 < output.length) {
                outputPos = outputPos2 + 1;
                output[outputPos2] = (byte) v2;
            } else {
                outputPos = outputPos2;
            }
            if (outputPos < output.length) {
                outputPos2 = outputPos + 1;
                output[outputPos] = (byte) v3;
                outputPos = outputPos2;
            }
        }
        return output;
    }
}
