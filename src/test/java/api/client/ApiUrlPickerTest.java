package api.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.android.volley.NetworkResponse;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlPickerTest {

    /**
     * The request encrypts in encodeRequest and decrypts in parseResponse, so reading its own
     * output back shows the two sides agree.
     */
    @Test
    public void encryptedRequestBodyDecryptsBack() {
        Messages.GroupListRequest wrapper = new Messages.GroupListRequest();
        wrapper.header = new Messages.AppInfo();
        wrapper.header.packageName = "com.brown.fabk.theme";
        wrapper.body = new Messages.DeviceInfo();
        wrapper.body.deviceId = "device";
        wrapper.body.model = "Robolectric";
        ApiUrlPicker.NaviRequest request = new ApiUrlPicker.NaviRequest("http://127.0.0.1/navi", wrapper, null, null);

        byte[] encrypted = request.encodeRequest(wrapper);
        // the reply type reads field 2 as bytes: the DeviceInfo's own encoding
        Messages.SignedGroupListResponse chunk = (Messages.SignedGroupListResponse) request.parseResponse(encrypted);
        assertArrayEquals(MessageNano.toByteArray(wrapper.body), chunk.payload);
    }

    @Test
    public void undecryptableReplyIsAnError() {
        // A 32-byte all-zero reply must give a failed Response rather than a success or a thrown
        // exception.
        ApiUrlPicker.NaviRequest request = new ApiUrlPicker.NaviRequest("http://127.0.0.1/navi", new Messages.GroupListRequest(), null, null);
        assertFalse(request.parseNetworkResponse(new NetworkResponse(new byte[32])).isSuccess());
    }
}
