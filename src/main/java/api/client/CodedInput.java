package api.client;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

/**
 * Reads protobuf wire format from a byte array. bufferSize is clipped to currentLimit, and the
 * clipped tail is kept in bufferSizeAfterLimit, so no read passes the end of the message being
 * parsed.
 */
public final class CodedInput {
    private final byte[] buffer;
    private int bufferSize;
    private int bufferSizeAfterLimit;
    int bufferPos;
    private int lastTag;
    int offset;
    private int recursionDepth;
    private int currentLimit = Integer.MAX_VALUE;
    private int recursionLimit = 64;
    private int sizeLimit = 67108864;

    public final int readTag() {
        try {
            // Reaching the end of the buffer or of the current limit returns tag 0 as the end
            // marker. For that reason a tag of 0 found in the data is rejected.
            if (this.bufferPos == this.bufferSize) {
                this.lastTag = 0;
            } else {
                this.lastTag = readRawVarint32();
                if (this.lastTag == 0) {
                    throw invalidTag();
                }
            }
            return this.lastTag;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void checkLastTagWas(int value) {
        try {
            if (this.lastTag != value) {
                throw invalidEndTag();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final boolean skipField(int tag) {
        try {
            // Cases are protobuf wire types: 0 varint, 1 fixed 64-bit, 2 length-delimited, 3 start
            // group, 4 end group, 5 fixed 32-bit.
            switch (WireFormat.getTagWireType(tag)) {
                case 0: {
                    this.readRawVarint32();
                    return true;
                }
                case 1: {
                    this.readRawByte();
                    this.readRawByte();
                    this.readRawByte();
                    this.readRawByte();
                    this.readRawByte();
                    this.readRawByte();
                    this.readRawByte();
                    this.readRawByte();
                    return true;
                }
                case 2: {
                    this.skipRawBytes(this.readRawVarint32());
                    return true;
                }
                case 3: {
                    int nestedTag;
                    // Skips nested fields until an end-group tag or the end of input. The last tag
                    // must then be the end group with this field's number.
                    while ((nestedTag = this.readTag()) != 0) {
                        if (this.skipField(nestedTag)) continue;
                        break;
                    }
                    this.checkLastTagWas(WireFormat.makeTag(WireFormat.getTagFieldNumber(tag), 4));
                    return true;
                }
                // Returns false so the enclosing loop stops at the end of the group.
                case 4: {
                    return false;
                }
                case 5: {
                    this.readRawByte();
                    this.readRawByte();
                    this.readRawByte();
                    this.readRawByte();
                    return true;
                }
            }
            throw invalidWireType();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final String readString() {
        try {
            int size = this.readRawVarint32();
            // Decodes in place when the whole string fits in the clipped buffer. Size 0 goes to
            // readRawBytes, which yields an empty array. Negative or oversized lengths throw
            // there.
            if (size <= this.bufferSize - this.bufferPos && size > 0) {
                String result = new String(this.buffer, this.bufferPos, size, "UTF-8");
                this.bufferPos += size;
                return result;
            }
            return new String(this.readRawBytes(size), "UTF-8");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void readMessage(ProtoMessage message) {
        try {
            int limit = this.readRawVarint32();
            // Bounds nesting at recursionLimit (64) so deeply nested input cannot exhaust the
            // stack.
            if (this.recursionDepth >= this.recursionLimit) {
                throw recursionLimitExceeded();
            }
            if (limit < 0) {
                throw negativeSize();
            }
            // Makes the length absolute. For example, bufferPos 10 and length 5 give limit 15,
            // which must not pass the enclosing limit.
            limit += this.bufferPos;
            int oldLimit = this.currentLimit;
            if (limit > oldLimit) {
                throw truncatedMessage();
            }
            this.currentLimit = limit;
            this.recomputeBufferSizeAfterLimit();
            ++this.recursionDepth;
            message.mergeFrom(this);
            // A nested message must end exactly at its limit (tag 0), not at an end-group tag.
            this.checkLastTagWas(0);
            --this.recursionDepth;
            this.currentLimit = oldLimit;
            this.recomputeBufferSizeAfterLimit();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final byte[] readBytes() {
        int size = this.readRawVarint32();
        if (size <= this.bufferSize - this.bufferPos && size > 0) {
            byte[] bytes = new byte[size];
            System.arraycopy(this.buffer, this.bufferPos, bytes, 0, size);
            this.bufferPos += size;
            return bytes;
        }
        return this.readRawBytes(size);
    }

    /**
     * Bytes are signed, so a negative byte has its continuation bit set. For example, 0xAC 0x02
     * decodes to 0x2C | 2 << 7 = 300.
     */
    public final int readRawVarint32() {
        try {
            int tmp = this.readRawByte();
            if (tmp < 0) {
                int result = tmp & 127;
                tmp = this.readRawByte();
                if (tmp >= 0) {
                    return result | tmp << 7;
                }
                result |= (tmp & 127) << 7;
                tmp = this.readRawByte();
                if (tmp >= 0) {
                    return result | tmp << 14;
                }
                result |= (tmp & 127) << 14;
                tmp = this.readRawByte();
                if (tmp >= 0) {
                    return result | tmp << 21;
                }
                result |= (tmp & 127) << 21;
                tmp = this.readRawByte();
                // The fifth byte supplies bits 28 to 31. Its higher bits shift out of the int.
                result |= tmp << 28;
                if (tmp < 0) {
                    // Accepts up to ten bytes, the length of a negative value encoded as 64 bits.
                    // The extra bytes are read and dropped.
                    int i = 0;
                    while (i < 5) {
                        if (this.readRawByte() >= 0) {
                            return result;
                        }
                        ++i;
                    }
                    throw malformedVarint();
                }
                return result;
            }
            return tmp;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * offset is always 0, so bufferSize equals length. Bytes of data past length are ignored.
     */
    CodedInput(byte[] data, int length) {
        this.buffer = data;
        this.offset = 0;
        this.bufferSize = this.offset + length;
        this.bufferPos = this.offset;
    }

    /**
     * For example, bufferSize 100 and currentLimit 40 give bufferSizeAfterLimit 60 and bufferSize
     * 40. Restoring a limit of Integer.MAX_VALUE adds the 60 back.
     */
    private void recomputeBufferSizeAfterLimit() {
        this.bufferSize += this.bufferSizeAfterLimit;
        int bufferEnd = this.bufferSize;
        if (bufferEnd > this.currentLimit) {
            this.bufferSizeAfterLimit = bufferEnd - this.currentLimit;
            this.bufferSize -= this.bufferSizeAfterLimit;
            return;
        }
        this.bufferSizeAfterLimit = 0;
    }

    private byte readRawByte() throws InvalidProtocolBufferNanoException {
        if (this.bufferPos == this.bufferSize) {
            throw truncatedMessage();
        }
        byte[] data = this.buffer;
        int pos = this.bufferPos;
        this.bufferPos = pos + 1;
        return data[pos];
    }

    private byte[] readRawBytes(int size) {
        try {
            if (size < 0) {
                throw negativeSize();
            }
            // On overrun, moves to the limit before throwing.
            if (this.bufferPos + size > this.currentLimit) {
                this.skipRawBytes(this.currentLimit - this.bufferPos);
                throw truncatedMessage();
            }
            if (size <= this.bufferSize - this.bufferPos) {
                byte[] bytes = new byte[size];
                System.arraycopy(this.buffer, this.bufferPos, bytes, 0, size);
                this.bufferPos += size;
                return bytes;
            }
            throw truncatedMessage();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void skipRawBytes(int size) throws InvalidProtocolBufferNanoException {
        if (size < 0) {
            throw negativeSize();
        }
        if (this.bufferPos + size > this.currentLimit) {
            this.skipRawBytes(this.currentLimit - this.bufferPos);
            throw truncatedMessage();
        }
        if (size <= this.bufferSize - this.bufferPos) {
            this.bufferPos += size;
            return;
        }
        throw truncatedMessage();
    }

    public final int readInt32() {
        return readRawVarint32();
    }

    final int getLastTag() {
        return this.lastTag;
    }

    private static InvalidProtocolBufferNanoException truncatedMessage() {
        return new InvalidProtocolBufferNanoException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
    }

    private static InvalidProtocolBufferNanoException negativeSize() {
        return new InvalidProtocolBufferNanoException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
    }

    private static InvalidProtocolBufferNanoException malformedVarint() {
        return new InvalidProtocolBufferNanoException("CodedInputStream encountered a malformed varint.");
    }

    private static InvalidProtocolBufferNanoException invalidTag() {
        return new InvalidProtocolBufferNanoException("Protocol message contained an invalid tag (zero).");
    }

    private static InvalidProtocolBufferNanoException invalidEndTag() {
        return new InvalidProtocolBufferNanoException("Protocol message end-group tag did not match expected tag.");
    }

    private static InvalidProtocolBufferNanoException invalidWireType() {
        return new InvalidProtocolBufferNanoException("Protocol message tag had invalid wire type.");
    }

    private static InvalidProtocolBufferNanoException recursionLimitExceeded() {
        return new InvalidProtocolBufferNanoException("Protocol message had too many levels of nesting.  May be malicious.  Use CodedInputStream.setRecursionLimit() to increase the depth limit.");
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
