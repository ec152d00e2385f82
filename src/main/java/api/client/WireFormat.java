package api.client;

/**
 * Wire-format helpers over CodedInput, as WireFormatNano gives them for its own input class.
 */
public final class WireFormat {

    public static final byte[] EMPTY_BYTES = new byte[0];

    private WireFormat() {
    }

    public static int getTagWireType(int tag) {
        return tag & 7;
    }

    public static int getTagFieldNumber(int tag) {
        return tag >>> 3;
    }

    public static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }

    public static boolean skipField(CodedInput input, int tag) {
        return input.skipField(tag);
    }

    /**
     * Counts the records with the current tag that follow one another from here, then moves the
     * input back so the caller reads them itself.
     */
    public static int getRepeatedFieldCount(CodedInput input) {
        int tag = input.getLastTag();
        int startPos = input.bufferPos;
        int count = 1;
        input.skipField(tag);
        while (input.readTag() == tag) {
            input.skipField(tag);
            count++;
        }
        input.bufferPos = startPos;
        return count;
    }
}
