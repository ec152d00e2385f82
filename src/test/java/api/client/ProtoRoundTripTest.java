package api.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

public class ProtoRoundTripTest {

    @Test
    public void messagesWrapperParsesBackEqual() throws Exception {
        Messages.GroupListRequest wrapper = new Messages.GroupListRequest();
        wrapper.header = new Messages.AppInfo();
        wrapper.header.packageName = "com.brown.fabk.theme";
        wrapper.header.versionCode = 5;
        wrapper.header.apkHash = "ABCDEF";
        wrapper.body = new Messages.DeviceInfo();
        wrapper.body.deviceId = "device";
        wrapper.body.networkType = 13;
        wrapper.body.sdkVersion = 35;
        wrapper.body.referrer = "r";
        byte[] bytes = MessageNano.toByteArray(wrapper);

        Messages.GroupListRequest parsed = MessageNano.mergeFrom(new Messages.GroupListRequest(), bytes);
        assertArrayEquals(bytes, MessageNano.toByteArray(parsed));
        assertEquals(wrapper.toString(), parsed.toString());
    }

    @Test
    public void apiGroupListParsesBackEqual() throws Exception {
        ApiGroupProto.ApiGroupList list = new ApiGroupProto.ApiGroupList();
        list.groups = new ApiGroupProto.ApiGroup[]{group("api", "report"), group("get_policy")};
        byte[] bytes = MessageNano.toByteArray(list);

        ApiGroupProto.ApiGroupList parsed = ApiGroupProto.ApiGroupList.parseFrom(bytes);
        assertArrayEquals(bytes, MessageNano.toByteArray(parsed));
        assertEquals(2, parsed.groups.length);
        assertEquals(2, parsed.groups[0].apis.length);
        assertEquals("report", parsed.groups[0].apis[1].apiName);
        assertEquals(list.toString(), parsed.toString());
        // the printout nests messages in "name <" blocks, with snake-case names and escaped quotes
        assertTrue(parsed.toString().startsWith("groups <\n  apis <\n    api_name: \"api\"\n    api_url: \"http://127.0.0.1/api\"\n"));
        parsed.groups[0].apis[0].apiName = "say \"hi\"";
        assertTrue(parsed.toString().contains("    api_name: \"say \\u0022hi\\u0022\"\n"));
    }

    private static ApiGroupProto.ApiGroup group(String... names) {
        ApiGroupProto.ApiGroup group = new ApiGroupProto.ApiGroup();
        group.apis = new ApiGroupProto.ApiEntry[names.length];
        for (int i = 0; i < names.length; i++) {
            group.apis[i] = new ApiGroupProto.ApiEntry();
            group.apis[i].apiName = names[i];
            group.apis[i].apiUrl = "http://127.0.0.1/" + names[i];
        }
        return group;
    }
}
