/*
 * Defines the protobuf nano messages exchanged for the API group list: a request carrying app and
 * device details, a signed response, and a list of groups holding name-to-URL entries. Each
 * message writes its fields in writeTo and reports the matching byte count in
 * computeSerializedSize. It rebuilds itself in mergeFrom by switching on wire tags until tag 0
 * marks the end of input. A tag is the field number shifted left three bits, ORed with the wire
 * type, so field 2 holding bytes is 2 << 3 | 2 = 18. The response's signedData bytes are what
 * parse into ApiGroupList, which nests ApiGroup and then ApiEntry.
 */
package api.client;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Classes nested in an interface are implicitly public and static, so the manager reaches them as
 * ApiGroupProto.Name.
 */
public interface ApiGroupProto {

    /**
     * Root of the stored and signed list: repeated field 1 holds ApiGroup messages.
     */
    static final class ApiGroupList extends MessageNano {
        /**
         * Defaults to a shared zero-length array, so a freshly built or empty-parsed list has
         * non-null groups.
         */
        public ApiGroup[] groups = ApiGroup.emptyArray();


        public ApiGroupList() {
            // -1 marks the serialized size as not yet computed, so the first size query runs
            // computeSerializedSize.
            this.cachedSize = -1;
        }


        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null array slots are skipped; each group is written as a length-delimited field 1.
            if(this.groups != null && this.groups.length > 0) {
                for(int i = 0;i < this.groups.length;++i) {
                    ApiGroup group = this.groups[i];
                    if(group != null) {
                        output.writeMessage(1, group);
                    }
                }
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Must skip exactly the slots that writeTo skips, so the computed size equals the
            // bytes written.
            if(this.groups != null && this.groups.length > 0) {
                for(int i = 0;i < this.groups.length;++i) {
                    ApiGroup group = this.groups[i];
                    if(group != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, group);
                    }
                }
            }

            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano coded) throws IOException {
            while(true) {
                // readTag returns 0 at the end of the input, which ends the parse.
                int tag = coded.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2, length-delimited.
                    case 10: {
                        // Counts this occurrence plus the identical tags that follow back to back,
                        // then leaves the buffer at the first element; three groups in a row give
                        // 3.
                        int count = WireFormatNano.getRepeatedFieldArrayLength(coded, 10);
                        int i;
                        if(this.groups == null) {
                            i = 0;
                        } else {
                            i = this.groups.length;
                        }

                        // Appends to any groups already present, so merging twice accumulates. Two
                        // existing groups and a run of 3 give an array of 5, with the new ones at
                        // indices 2 to 4.
                        ApiGroup[] newGroups = new ApiGroup[i + count];
                        if(i != 0) {
                            System.arraycopy(this.groups,0,newGroups,0,i);
                        }

                        // Each element but the last is followed by reading its known repeated tag.
                        // The last is read without one, so the outer readTag sees whatever tag
                        // comes next.
                        while(i < newGroups.length - 1) {
                            newGroups[i] = new ApiGroup();
                            coded.readMessage(newGroups[i]);
                            coded.readTag();
                            ++i;
                        }

                        // count includes the tag just read, so the array has at least one new slot
                        // and index i is in range.
                        newGroups[i] = new ApiGroup();
                        coded.readMessage(newGroups[i]);
                        // The field is replaced only after every element is read; a throw midway
                        // leaves the old array in place.
                        this.groups = newGroups;
                        break;
                    }
                    default:
                        // Unknown fields are skipped; parseUnknownField returns false on an
                        // end-group tag, which stops the parse.
                        if(!WireFormatNano.parseUnknownField(coded, tag)) {
                            return this;
                        }
                }
            }
        }


        /**
         * Throws InvalidProtocolBufferNanoException on malformed bytes, which the manager uses to
         * discard its stored file.
         */
        public static ApiGroupList parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            ApiGroupList list = new ApiGroupList();
            MessageNano.mergeFrom(list,data);
            return list;
        }

    }

    /**
     * Server reply: status as a field 1 varint, signedData as field 2 bytes and signature as field
     * 3 bytes; the manager checks signature against signedData as sent.
     */
    static final class SignedGroupListResponse extends MessageNano {
        public int status = 0;
        /**
         * Both byte fields start as a shared empty array rather than null.
         */
        public byte[] signedData = WireFormatNano.EMPTY_BYTES;
        public byte[] signature = WireFormatNano.EMPTY_BYTES;


        public SignedGroupListResponse() {
            this.cachedSize = -1;
        }


        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException  {
            // All three fields are written even at their defaults, unlike the optional fields in
            // DeviceInfo.
            output.writeInt32(1, this.status);
            output.writeBytes(2, this.signedData);
            output.writeBytes(3, this.signature);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each field is counted unconditionally, matching writeTo.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.status);
            size += CodedOutputByteBufferNano.computeBytesSize(2, this.signedData);
            size += CodedOutputByteBufferNano.computeBytesSize(3, this.signature);
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano coded) throws IOException {
            while(true) {
                int tag = coded.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint; 18 and 26 are fields 2 and 3,
                    // length-delimited.
                    case 8: {
                        this.status = coded.readInt32();
                        break;
                    }
                    case 18: {
                        // readBytes returns the length-delimited payload; the manager later parses
                        // signedData as an ApiGroupList.
                        this.signedData = coded.readBytes();
                        break;
                    }
                    case 26: {
                        this.signature = coded.readBytes();
                        break;
                    }
                    default: {
                        // A skipped unknown field keeps the loop going; an end-group tag returns.
                        if(WireFormatNano.parseUnknownField(coded, tag)) {
                            break;
                        }

                        return this;
                    }
                }
            }
        }



    }

    /**
     * One group: repeated field 1 holds ApiEntry messages.
     */
    static final class ApiGroup extends MessageNano {
        /**
         * Zero-length array created lazily and shared by each new ApiGroupList. volatile plus the
         * library lock lets the null check run twice without creating two arrays.
         */
        private static volatile ApiGroup[] emptyInstances = null;
        public ApiEntry[] apis = ApiEntry.emptyArray();


        public ApiGroup() {
            this.cachedSize = -1;
        }

        public static ApiGroup[] emptyArray() {
            if(emptyInstances == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(emptyInstances == null) {
                        emptyInstances = new ApiGroup[0];
                    }
                }
            }

            return emptyInstances;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Same layout as ApiGroupList: null slots are skipped and each entry is written as
            // field 1.
            if(this.apis != null && this.apis.length > 0) {
                for(int i = 0;i < this.apis.length;++i) {
                    ApiEntry entry = this.apis[i];
                    if(entry != null) {
                        output.writeMessage(1, entry);
                    }
                }
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if(this.apis != null && this.apis.length > 0) {
                for(int i = 0;i < this.apis.length;++i) {
                    ApiEntry entry = this.apis[i];
                    if(entry != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, entry);
                    }
                }
            }

            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano coded) throws IOException {
            while(true) {
                int tag = coded.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // Same run-counting and append logic as ApiGroupList.mergeFrom, applied to
                        // entries.
                        int count = WireFormatNano.getRepeatedFieldArrayLength(coded, 10);
                        int i;
                        if(this.apis == null) {
                            i = 0;
                        } else {
                            i = this.apis.length;
                        }

                        ApiEntry[] newApis = new ApiEntry[i + count];
                        if(i != 0) {
                            System.arraycopy(this.apis,0,newApis,0,i);
                        }

                        // Reads the tag between consecutive entries; the final entry leaves the
                        // next tag for the outer loop.
                        while(i < newApis.length - 1) {
                            newApis[i] = new ApiEntry();
                            coded.readMessage(newApis[i]);
                            coded.readTag();
                            ++i;
                        }

                        newApis[i] = new ApiEntry();
                        coded.readMessage(newApis[i]);
                        this.apis = newApis;
                        break;
                    }
                    default:
                        if(!WireFormatNano.parseUnknownField(coded, tag)) {
                            return this;
                        }
                }
            }
        }


    }

    /**
     * Maps one API name (field 1) to its URL (field 2); ApiGroupManager.findApiUrl matches on
     * apiName.
     */
    static final class ApiEntry extends MessageNano {
        /**
         * Shared empty array backing each new ApiGroup's apis, built lazily the same way as
         * ApiGroup's.
         */
        private static volatile ApiEntry[] emptyInstances = null;

        /**
         * Both fields default to the empty string, so an entry missing a field never holds null.
         */
        public String apiName = "";
        public String apiUrl = "";

        public ApiEntry() {
            this.cachedSize = -1;
        }

        public static ApiEntry[] emptyArray() {
            if(emptyInstances == null) {
                synchronized(InternalNano.LAZY_INIT_LOCK) {
                    if(emptyInstances == null) {
                        emptyInstances = new ApiEntry[0];
                    }
                }
            }

            return emptyInstances;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException  {
            // Both strings are written even when empty.
            output.writeString(1, this.apiName);
            output.writeString(2, this.apiUrl);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts both strings unconditionally, matching writeTo.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.apiName);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.apiUrl);
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano coded) throws IOException {
            while(true) {
                int tag = coded.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // Tag 10 is the name and 18 the URL; a repeated occurrence overwrites the
                        // earlier value.
                        this.apiName = coded.readString();
                        break;
                    }
                    case 18: {
                        this.apiUrl = coded.readString();
                        break;
                    }
                    default: {
                        if(WireFormatNano.parseUnknownField(coded, tag)) {
                            break;
                        }

                        return this;
                    }
                }
            }
        }

    }

    /**
     * Request body posted for the list: AppInfo as field 1 and DeviceInfo as field 2, both
     * sub-messages.
     */
    static final class GroupListRequest extends MessageNano {
        /**
         * Sub-messages start null and are left out of the output until set.
         */
        public AppInfo appInfo = null;
        public DeviceInfo deviceInfo = null;

        public GroupListRequest() {
            this.cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException  {
            if(this.appInfo != null) {
                output.writeMessage(1, this.appInfo);
            }

            if(this.deviceInfo != null) {
                output.writeMessage(2, this.deviceInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // A null sub-message adds nothing here, just as writeTo writes nothing for it.
            if(this.appInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.appInfo);
            }

            if(this.deviceInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.deviceInfo);
            }
            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano coded) throws IOException {
            while(true) {
                int tag = coded.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        // A second occurrence merges into the existing AppInfo rather than
                        // replacing it.
                        if(this.appInfo == null) {
                            this.appInfo = new AppInfo();
                        }

                        coded.readMessage(this.appInfo);
                        break;
                    }
                    case 18: {
                        if(this.deviceInfo == null) {
                            this.deviceInfo = new DeviceInfo();
                        }

                        // readMessage reads the length prefix and merges that many bytes into the
                        // sub-message.
                        coded.readMessage(this.deviceInfo);
                        break;
                    }
                    default: {
                        if(WireFormatNano.parseUnknownField(coded, tag)) {
                            break;
                        }

                        return this;
                    }
                }
            }
        }

    }

    /**
     * Device details sent with the request as fields 1 to 14.
     */
    static final class DeviceInfo extends MessageNano {
        public String deviceId = "";
        public String simCountry = "";
        public String language = "";
        public String networkCountry = "";
        public String locale = "";
        public String networkOperator = "";
        /**
         * networkType and sdkVersion are int32 varints; every other field is a string.
         */
        public int networkType = 0;
        public String manufacturer = "";
        public String model = "";
        public String product = "";
        public String fingerprint = "";
        public int sdkVersion = 0;
        public String extraId = "";
        public String extra = "";

        public DeviceInfo() {
            this.cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException  {
            output.writeString(1, this.deviceId);
            output.writeString(2, this.simCountry);
            output.writeString(3, this.language);
            output.writeString(4, this.networkCountry);
            output.writeString(5, this.locale);
            // Fields 6, 7, 13 and 14 are left out when empty or zero; the rest are always written,
            // even when empty.
            if(!this.networkOperator.equals("")) {
                output.writeString(6, this.networkOperator);
            }

            if(this.networkType != 0) {
                output.writeInt32(7, this.networkType);
            }

            output.writeString(8, this.manufacturer);
            output.writeString(9, this.model);
            output.writeString(10, this.product);
            output.writeString(11, this.fingerprint);
            // sdkVersion is written even when 0.
            output.writeInt32(12, this.sdkVersion);
            if(!this.extraId.equals("")) {
                output.writeString(13, this.extraId);
            }

            if(!this.extra.equals("")) {
                output.writeString(14, this.extra);
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo's optional checks so the size matches the bytes written.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.deviceId);
            size += CodedOutputByteBufferNano.computeStringSize(2, this.simCountry);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.language);
            size += CodedOutputByteBufferNano.computeStringSize(4, this.networkCountry);
            size += CodedOutputByteBufferNano.computeStringSize(5, this.locale);
            if(!this.networkOperator.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.networkOperator);
            }

            if(this.networkType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, this.networkType);
            }

            size += CodedOutputByteBufferNano.computeStringSize(8, this.manufacturer);
            size += CodedOutputByteBufferNano.computeStringSize(9, this.model);
            size += CodedOutputByteBufferNano.computeStringSize(10, this.product);
            size += CodedOutputByteBufferNano.computeStringSize(11, this.fingerprint);
            size += CodedOutputByteBufferNano.computeInt32Size(12, this.sdkVersion);
            if(!this.extraId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(13, this.extraId);
            }

            if(!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(14, this.extra);
            }

            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano coded) throws IOException {
            while(true) {
                int tag = coded.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // String tags follow field << 3 | 2: field 1 is 10 and field 14 is 114.
                    case 10: {
                        this.deviceId = coded.readString();
                        break;
                    }
                    case 18: {
                        this.simCountry = coded.readString();
                        break;
                    }
                    case 26: {
                        this.language = coded.readString();
                        break;
                    }
                    case 34: {
                        this.networkCountry = coded.readString();
                        break;
                    }
                    case 42: {
                        this.locale = coded.readString();
                        break;
                    }
                    case 50: {
                        this.networkOperator = coded.readString();
                        break;
                    }
                    // Varint fields use wire type 0: field 7 is 56 and field 12 is 96.
                    case 56: {
                        this.networkType = coded.readInt32();
                        break;
                    }
                    case 66: {
                        this.manufacturer = coded.readString();
                        break;
                    }
                    case 74: {
                        this.model = coded.readString();
                        break;
                    }
                    case 82: {
                        this.product = coded.readString();
                        break;
                    }
                    case 90: {
                        this.fingerprint = coded.readString();
                        break;
                    }
                    case 96: {
                        this.sdkVersion = coded.readInt32();
                        break;
                    }
                    case 106: {
                        this.extraId = coded.readString();
                        break;
                    }
                    // Tag 114 is field 14, extra; the manager always sets it to the empty string,
                    // so writeTo leaves it out.
                    case 114: {
                        this.extra = coded.readString();
                        break;
                    }
                    default: {
                        // Unknown fields are skipped; an end-group tag returns.
                        if(WireFormatNano.parseUnknownField(coded, tag)) {
                            break;
                        }

                        return this;
                    }
                }
            }
        }

    }

    /**
     * App identity sent with the request: package name, version code, version name, app key,
     * channel and APK hash as fields 1 to 6.
     */
    static final class AppInfo extends MessageNano {
        public String packageName = "";
        public int versionCode = 0;
        public String versionName = "";
        public String appKey = "";
        public String channel = "";
        public String apkHash = "";

        public AppInfo() {
            this.cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException  {
            output.writeString(1, this.packageName);
            output.writeInt32(2, this.versionCode);
            output.writeString(3, this.versionName);
            output.writeString(4, this.appKey);
            // channel and apkHash are omitted when empty; apkHash stays empty when buildAppInfo's
            // package lookup throws.
            if(!this.channel.equals("")) {
                output.writeString(5, this.channel);
            }

            if(!this.apkHash.equals("")) {
                output.writeString(6, this.apkHash);
            }

            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts the same fields under the same conditions as writeTo.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.packageName);
            size += CodedOutputByteBufferNano.computeInt32Size(2, this.versionCode);
            size += CodedOutputByteBufferNano.computeStringSize(3, this.versionName);
            size += CodedOutputByteBufferNano.computeStringSize(4, this.appKey);
            if(!this.channel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.channel);
            }

            if(!this.apkHash.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.apkHash);
            }

            return size;
        }

        @Override
        public MessageNano mergeFrom(CodedInputByteBufferNano coded) throws IOException {
            while(true) {
                int tag = coded.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.packageName = coded.readString();
                        break;
                    }
                    // Tag 16 is field 2, versionCode, as a varint; the other tags are
                    // length-delimited strings.
                    case 16: {
                        this.versionCode = coded.readInt32();
                        break;
                    }
                    case 26: {
                        this.versionName = coded.readString();
                        break;
                    }
                    case 34: {
                        this.appKey = coded.readString();
                        break;
                    }
                    case 42: {
                        this.channel = coded.readString();
                        break;
                    }
                    // Tag 50 is field 6, apkHash.
                    case 50: {
                        this.apkHash = coded.readString();
                        break;
                    }
                    default: {
                        // Unknown fields are skipped; an end-group tag ends the parse.
                        if(WireFormatNano.parseUnknownField(coded, tag)) {
                            break;
                        }

                        return this;
                    }
                }
            }
        }

    }
}
