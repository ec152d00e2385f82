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

    @Test
    public void encryptedRequestBodyDecryptsBack() {
        Messages.Wrapper wrapper = new Messages.Wrapper();
        wrapper.header = new Messages.Header();
        wrapper.header.packageName = "com.brown.fabk.theme";
        wrapper.body = new Messages.Event();
        wrapper.body.deviceId = "device";
        wrapper.body.model = "Robolectric";
        ApiUrlPicker.NaviRequest request = new ApiUrlPicker.NaviRequest("http://127.0.0.1/navi", wrapper, null, null);

        byte[] encrypted = request.encodeRequest(wrapper);
        // the reply type reads field 2 as bytes: the Event's own encoding
        Messages.Chunk chunk = (Messages.Chunk) request.parseResponse(encrypted);
        assertArrayEquals(MessageNano.toByteArray(wrapper.body), chunk.payload);
    }

    @Test
    public void undecryptableReplyIsAnError() {
        ApiUrlPicker.NaviRequest request = new ApiUrlPicker.NaviRequest("http://127.0.0.1/navi", new Messages.Wrapper(), null, null);
        assertFalse(request.parseNetworkResponse(new NetworkResponse(new byte[32])).isSuccess());
    }
}
