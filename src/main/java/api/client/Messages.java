/*
 * Protobuf-nano message types for a group-list exchange. GroupListRequest nests AppInfo and
 * DeviceInfo, SignedGroupListResponse carries a type, a payload and a signature as raw bytes, and
 * ApiGroupList holds ApiGroups that each hold ApiEntry key/value pairs. Every type follows one
 * pattern: mergeFrom reads tags until end of input and fills the field each tag names, writeTo
 * emits the fields in field-number order, and computeSerializedSize must count exactly what
 * writeTo writes. Every constructor sets cachedSize to -1, so the library computes the size before
 * it is first used.
 */
package api.client;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The group-list messages as ApiUrlPicker sends and reads them: the same fields and wire format as
 * ApiGroupProto's, which ApiGroupManager uses.
 */
public interface Messages {

    /**
     * One container message whose only field, number 1, is a repeated ApiGroup; it reads and
     * writes in protobuf wire format.
     */
    public final class ApiGroupList extends MessageNano {
        public ApiGroup[] items;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Each tag is the field number shifted left 3 bits plus the wire type, and readTag
                // returns 0 at end of input; 10 is field 1 with wire type 2, a length-delimited
                // message.
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // Counts the run of consecutive field-1 tags, starting with the one just
                        // read, then rewinds so the array can be sized once. With 2 groups already
                        // held and 3 arriving, objects has 5 slots: indexes 2 and 3 are filled in
                        // the loop and index 4 after it.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        // New elements are appended to any that were held earlier, so merging
                        // twice accumulates groups instead of replacing them; the zero-length
                        // default array is only replaced, never written into.
                        int arrayLength = this.items == null ? 0 : this.items.length;
                        ApiGroup[] objects = new ApiGroup[length + arrayLength];
                        if (arrayLength != 0) {
                            // Earlier elements stay in front, so element order is arrival order
                            // across merges.
                            System.arraycopy(this.items, 0, objects, 0, arrayLength);
                        }
                        // all but the last element are followed by the tag of the next one
                        for (length = arrayLength; length < objects.length - 1; length++) {
                            objects[length] = new ApiGroup();
                            input.readMessage(objects[length]);
                            input.readTag();
                        }
                        // No tag is read after the last element, which leaves the next field's tag
                        // for the outer loop's readTag.
                        objects[length] = new ApiGroup();
                        input.readMessage(objects[length]);
                        this.items = objects;
                        break;
                    default:
                        // Any other field is skipped; when parseUnknownField returns false,
                        // parsing stops and the message read so far is returned.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        public ApiGroupList() {
            // Starts from the shared empty array, so a fresh list has zero items rather than null.
            this.items = ApiGroup.defaultEntries();
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null slots are skipped, and each present group is written as its own tag-10 record.
            // Three groups become three length-delimited records back to back, which mergeFrom's
            // run counting reads into one array.
            if (this.items != null && this.items.length > 0) {
                for (int index = 0; index < this.items.length; index++) {
                    ApiGroup element = this.items[index];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Must skip the same null slots as writeTo, because the size computed here is cached
            // and used as the length prefix when this message is nested.
            int value = super.computeSerializedSize();
            if (this.items != null && this.items.length > 0) {
                for (int index = 0; index < this.items.length; index++) {
                    ApiGroup element = this.items[index];
                    if (element != null) {
                        value += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return value;
        }
    }

    /**
     * Holds an int type (field 1) and a payload and a signature (fields 2 and 3) as raw byte
     * arrays; nothing in this class decodes the payload or checks the signature.
     */
    public final class SignedGroupListResponse extends MessageNano {
        public int type;
        public byte[] payload;
        public byte[] signature;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 is field 1 as a varint, and 18 and 26 are fields 2 and 3,
                    // length-delimited; a repeated tag overwrites the earlier value.
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 18:
                        this.payload = input.readBytes();
                        break;
                    case 26:
                        this.signature = input.readBytes();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public SignedGroupListResponse() {
            this.type = 0;
            // Byte fields start as the library's shared empty array, so writeTo and
            // computeSerializedSize can encode them without a null check.
            this.payload = WireFormatNano.EMPTY_BYTES;
            this.signature = WireFormatNano.EMPTY_BYTES;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // All three fields are written even at their defaults, so type 0 and empty arrays
            // still appear in the output.
            output.writeInt32(1, this.type);
            output.writeBytes(2, this.payload);
            output.writeBytes(3, this.signature);
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Counts the same three fields writeTo always writes; each bytes field costs its tag,
            // a varint length and its bytes.
            return ((super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.type)) + CodedOutputByteBufferNano.computeBytesSize(2, this.payload)) + CodedOutputByteBufferNano.computeBytesSize(3, this.signature);
        }
    }

    /**
     * A repeated list of ApiEntry key/value entries under field 1; reading merges the same way as
     * ApiGroupList.
     */
    public final class ApiGroup extends MessageNano {
        /**
         * Lazily created zero-length array returned by defaultEntries; volatile so that the
         * unlocked first check sees a fully built array.
         */
        private static volatile ApiGroup[] emptyCache;
        public ApiEntry[] entries;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // The count includes the tag just read, so length is at least 1 and
                        // objects always has the slot that the read after the loop fills.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int arrayLength = this.entries == null ? 0 : this.entries.length;
                        ApiEntry[] objects = new ApiEntry[(length + arrayLength)];
                        if (arrayLength != 0) {
                            System.arraycopy(this.entries, 0, objects, 0, arrayLength);
                        }
                        // all but the last element are followed by the tag of the next one
                        for (length = arrayLength; length < objects.length - 1; length++) {
                            objects[length] = new ApiEntry();
                            input.readMessage(objects[length]);
                            input.readTag();
                        }
                        objects[length] = new ApiEntry();
                        // The final entry is read without a trailing readTag, so the outer loop
                        // sees the next field's tag.
                        input.readMessage(objects[length]);
                        this.entries = objects;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        continue;
                }
            }
        }

        /**
         * Returns one shared empty array, created lazily under InternalNano.LAZY_INIT_LOCK; callers must not
         * rely on writing into it, since its length is zero.
         */
        public static ApiGroup[] defaultEntries() {
            if (emptyCache == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    // Checked again under the lock so that two threads that both saw null create
                    // only one array.
                    if (emptyCache == null) {
                        emptyCache = new ApiGroup[0];
                    }
                }
            }
            return emptyCache;
        }

        public ApiGroup() {
            // Starts from the shared empty ApiEntry array; mergeFrom replaces it, since it copies
            // only when the existing length is non-zero.
            this.entries = ApiEntry.defaultPairs();
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null entries are skipped here and in computeSerializedSize alike, which keeps the
            // two in step.
            if (this.entries != null && this.entries.length > 0) {
                for (int i = 0; i < this.entries.length; i++) {
                    ApiEntry element = this.entries[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int value = super.computeSerializedSize();
            if (this.entries != null && this.entries.length > 0) {
                for (int index = 0; index < this.entries.length; index++) {
                    ApiEntry element = this.entries[index];
                    if (element != null) {
                        value += CodedOutputByteBufferNano.computeMessageSize(1, element);
                    }
                }
            }
            return value;
        }
    }

    /**
     * One key (field 1) and one value (field 2) string pair; both default to "" and are always
     * written, even when empty.
     */
    public final class ApiEntry extends MessageNano {
        /**
         * Backs defaultPairs and is volatile for the same reason as ApiGroup.emptyCache.
         */
        private static volatile ApiEntry[] emptyPairs;
        public String key;
        public String value;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A repeated key or value tag overwrites the earlier string, so the last
                        // one wins.
                        this.key = input.readString();
                        break;
                    case 18:
                        this.value = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Same double-checked lazy init as ApiGroup.defaultEntries, under the same shared lock.
         */
        public static ApiEntry[] defaultPairs() {
            if (emptyPairs == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (emptyPairs == null) {
                        emptyPairs = new ApiEntry[0];
                    }
                }
            }
            return emptyPairs;
        }

        public ApiEntry() {
            // Empty strings rather than null, because writeTo passes both straight to writeString.
            this.key = "";
            this.value = "";
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.key);
            output.writeString(2, this.value);
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Always counts both strings, as writeTo always writes them, so an empty pair still
            // costs four bytes: one tag and one zero length per field.
            return (super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, this.key)) + CodedOutputByteBufferNano.computeStringSize(2, this.value);
        }
    }

    /**
     * Fourteen fields numbered 1–14 in declaration order; networkType (7) and sdkVersion (12) are
     * varints and the rest are strings.
     */
    public final class DeviceInfo extends MessageNano {
        public String deviceId;
        public String simCountry;
        public String language;
        public String networkCountry;
        public String locale;
        public String networkOperator;
        public int networkType;
        public String manufacturer;
        public String model;
        public String product;
        public String fingerprint;
        public int sdkVersion;
        public String extraId;
        public String referrer;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Fields absent from the input keep their current values, since only matched tags
            // assign.
            while (true) {
                int tag = input.readTag();
                // 56 and 96 are fields 7 and 12 as varints; every other case is a length-delimited
                // string, for example 114 = 14 × 8 + 2.
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.deviceId = input.readString();
                        break;
                    case 18:
                        this.simCountry = input.readString();
                        break;
                    case 26:
                        this.language = input.readString();
                        break;
                    case 34:
                        this.networkCountry = input.readString();
                        break;
                    case 42:
                        this.locale = input.readString();
                        break;
                    case 50:
                        this.networkOperator = input.readString();
                        break;
                    case 56:
                        this.networkType = input.readInt32();
                        break;
                    case 66:
                        this.manufacturer = input.readString();
                        break;
                    case 74:
                        this.model = input.readString();
                        break;
                    case 82:
                        this.product = input.readString();
                        break;
                    case 90:
                        this.fingerprint = input.readString();
                        break;
                    case 96:
                        this.sdkVersion = input.readInt32();
                        break;
                    case 106:
                        this.extraId = input.readString();
                        break;
                    case 114:
                        this.referrer = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Strings start as "" rather than null, because writeTo and computeSerializedSize call equals
         * and encode them without null checks.
         */
        public DeviceInfo() {
            this.deviceId = "";
            this.simCountry = "";
            this.language = "";
            this.networkCountry = "";
            this.locale = "";
            this.networkOperator = "";
            this.networkType = 0;
            this.manufacturer = "";
            this.model = "";
            this.product = "";
            this.fingerprint = "";
            this.sdkVersion = 0;
            this.extraId = "";
            this.referrer = "";
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields 1–5 are written even when empty, so each costs at least its tag and a zero
            // length.
            output.writeString(1, this.deviceId);
            output.writeString(2, this.simCountry);
            output.writeString(3, this.language);
            output.writeString(4, this.networkCountry);
            output.writeString(5, this.locale);
            // networkOperator, networkType, extraId and referrer are left out when they hold defaults;
            // the other fields are always written.
            if (!this.networkOperator.equals("")) {
                output.writeString(6, this.networkOperator);
            }
            // A networkType of 0 looks the same as an absent one: it is skipped here, and
            // mergeFrom leaves 0 when the tag is missing.
            if (this.networkType != 0) {
                output.writeInt32(7, this.networkType);
            }
            output.writeString(8, this.manufacturer);
            output.writeString(9, this.model);
            output.writeString(10, this.product);
            output.writeString(11, this.fingerprint);
            // sdkVersion is written even when 0, unlike networkType.
            output.writeInt32(12, this.sdkVersion);
            if (!this.extraId.equals("")) {
                output.writeString(13, this.extraId);
            }
            if (!this.referrer.equals("")) {
                output.writeString(14, this.referrer);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Adds the same fields under the same conditions as writeTo. If a skip condition
            // changes in one, it must change in the other, or the length prefix written for a
            // nested DeviceInfo will not match its bytes.
            int value = super.computeSerializedSize();
            value = value + CodedOutputByteBufferNano.computeStringSize(1, this.deviceId) + CodedOutputByteBufferNano.computeStringSize(2, this.simCountry) + CodedOutputByteBufferNano.computeStringSize(3, this.language) + CodedOutputByteBufferNano.computeStringSize(4, this.networkCountry) + CodedOutputByteBufferNano.computeStringSize(5, this.locale);
            if (!this.networkOperator.equals("")) {
                value += CodedOutputByteBufferNano.computeStringSize(6, this.networkOperator);
            }
            if (this.networkType != 0) {
                value += CodedOutputByteBufferNano.computeInt32Size(7, this.networkType);
            }
            value = ((((value + CodedOutputByteBufferNano.computeStringSize(8, this.manufacturer)) + CodedOutputByteBufferNano.computeStringSize(9, this.model)) + CodedOutputByteBufferNano.computeStringSize(10, this.product)) + CodedOutputByteBufferNano.computeStringSize(11, this.fingerprint)) + CodedOutputByteBufferNano.computeInt32Size(12, this.sdkVersion);
            if (!this.extraId.equals("")) {
                value += CodedOutputByteBufferNano.computeStringSize(13, this.extraId);
            }
            if (!this.referrer.equals("")) {
                return value + CodedOutputByteBufferNano.computeStringSize(14, this.referrer);
            }
            return value;
        }
    }

    /**
     * Six fields: packageName (1), versionCode (2, varint), then versionName, appKey, channel and
     * apkHash as strings 3–6.
     */
    public final class AppInfo extends MessageNano {
        public String packageName;
        public int versionCode;
        public String versionName;
        public String appKey;
        public String channel;
        public String apkHash;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.packageName = input.readString();
                        break;
                    // 16 is field 2 as a varint; the other cases are the length-delimited strings
                    // 1 and 3–6.
                    case 16:
                        this.versionCode = input.readInt32();
                        break;
                    case 26:
                        this.versionName = input.readString();
                        break;
                    case 34:
                        this.appKey = input.readString();
                        break;
                    case 42:
                        this.channel = input.readString();
                        break;
                    case 50:
                        this.apkHash = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public AppInfo() {
            this.packageName = "";
            // versionCode starts at 0 and is still written, as tag 16 followed by a zero byte.
            this.versionCode = 0;
            this.versionName = "";
            this.appKey = "";
            this.channel = "";
            this.apkHash = "";
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeString(1, this.packageName);
            output.writeInt32(2, this.versionCode);
            output.writeString(3, this.versionName);
            output.writeString(4, this.appKey);
            // Only channel and apkHash are left out when empty; packageName, versionCode, versionName
            // and appKey are always written.
            if (!this.channel.equals("")) {
                // An empty channel is skipped here, and reading input without field 5 leaves
                // channel at "", so it round-trips unchanged.
                output.writeString(5, this.channel);
            }
            if (!this.apkHash.equals("")) {
                output.writeString(6, this.apkHash);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            int value = super.computeSerializedSize();
            value = value + CodedOutputByteBufferNano.computeStringSize(1, this.packageName) + CodedOutputByteBufferNano.computeInt32Size(2, this.versionCode) + CodedOutputByteBufferNano.computeStringSize(3, this.versionName) + CodedOutputByteBufferNano.computeStringSize(4, this.appKey);
            if (!this.channel.equals("")) {
                value += CodedOutputByteBufferNano.computeStringSize(5, this.channel);
            }
            if (!this.apkHash.equals("")) {
                return value + CodedOutputByteBufferNano.computeStringSize(6, this.apkHash);
            }
            return value;
        }
    }

    /**
     * Wraps an optional AppInfo (field 1) and DeviceInfo (field 2); either may be null.
     */
    public final class GroupListRequest extends MessageNano {
        public AppInfo header;
        public DeviceInfo body;

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        // A repeated field-1 message merges into the existing AppInfo rather than
                        // replacing it, as protobuf does for singular message fields.
                        if (this.header == null) {
                            this.header = new AppInfo();
                        }
                        // readMessage reads the length prefix and limits the nested mergeFrom to
                        // that many bytes.
                        input.readMessage(this.header);
                        break;
                    case 18:
                        // Applies the same merge-in-place rule to the DeviceInfo under field 2.
                        if (this.body == null) {
                            this.body = new DeviceInfo();
                        }
                        input.readMessage(this.body);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public GroupListRequest() {
            // Both parts start null and writeTo omits a null part, so an unset request serializes
            // to zero bytes.
            this.header = null;
            this.body = null;
            this.cachedSize = -1;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // writeMessage prefixes each part with its cached size and computes that size first if
            // it is still -1.
            if (this.header != null) {
                output.writeMessage(1, this.header);
            }
            if (this.body != null) {
                output.writeMessage(2, this.body);
            }
            super.writeTo(output);
        }

        @Override
        protected final int computeSerializedSize() {
            // Omits a null part exactly as writeTo does, so the computed size matches the bytes
            // written.
            int value = super.computeSerializedSize();
            if (this.header != null) {
                value += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
            }
            if (this.body != null) {
                return value + CodedOutputByteBufferNano.computeMessageSize(2, this.body);
            }
            return value;
        }
    }
}
