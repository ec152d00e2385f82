package api.client;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.io.IOException;

public abstract class ProtoMessage {
    /**
     * -1 means the size has not been computed yet. getSerializedSize overwrites it on every call.
     */
    public volatile int cachedSize = -1;

    /**
     * The default of zero suits a message with no fields. Subclasses override this together with
     * writeTo.
     */
    protected int computeSerializedSize() {
        return 0;
    }

    public abstract ProtoMessage mergeFrom(CodedInput input);

    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    }

    /**
     * Writes a sub-message as a length-delimited field: tag, size, then its fields.
     */
    protected static void writeMessage(CodedOutputByteBufferNano output, int fieldNumber, ProtoMessage message) throws IOException {
        output.writeTag(fieldNumber, 2);
        output.writeRawVarint32(message.cachedSize < 0 ? message.getSerializedSize() : message.cachedSize);
        message.writeTo(output);
    }

    /**
     * Size of a sub-message field as writeMessage writes it.
     */
    protected static int computeMessageSize(int fieldNumber, ProtoMessage message) {
        int size = message.getSerializedSize();
        return CodedOutputByteBufferNano.computeTagSize(fieldNumber) + CodedOutputByteBufferNano.computeRawVarint32Size(size) + size;
    }

    public final int getSerializedSize() {
        int size = this.computeSerializedSize();
        this.cachedSize = size;
        return size;
    }

    public static final byte[] toByteArray(ProtoMessage message) {
        byte[] bytes = new byte[message.getSerializedSize()];
        int length = bytes.length;

        try {
            CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(bytes, 0, length);
            message.writeTo(output);
            // Throws when writeTo did not fill exactly the array sized by getSerializedSize.
            if (output.spaceLeft() != 0) {
                throw new IllegalStateException("Did not write as much data as expected.");
            } else {
                return bytes;
            }
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).",
                    e);
        }
    }

    /**
     * Parses only the first length bytes of data. Parse errors propagate without being declared.
     */
    public static <T extends ProtoMessage> T mergeFrom(T message, byte[] data, int length) {
        try {
            try {
                // CodedInput throws these exceptions without declaring them; this lets the catch clauses compile.
                if (false) {
                    throw (InvalidProtocolBufferNanoException) null;
                }
                CodedInput input = new CodedInput(data, length);
                message.mergeFrom(input);
                // Rejects input that ends with a stray end-group tag at top level.
                input.checkLastTagWas(0);
                return message;
            } catch (InvalidProtocolBufferNanoException e) {
                // Rethrown unchanged so callers still see the parse error type.
                throw e;
            } catch (IOException e) {
                throw new RuntimeException(
                        "Reading from a byte array threw an IOException (should never happen).");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String toString() {
        return ProtoPrinter.printMessage(this);
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
