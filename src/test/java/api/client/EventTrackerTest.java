package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.zenralix.theme.APP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    /**
     * The upload listener is replaced with one that collects payloads, and the finally block puts
     * the original back for other tests.
     */
    @Test
    public void loggedEventReachesAnUploadBatch() throws Exception {
        APP app = (APP) RuntimeEnvironment.getApplication();
        AmplitudeClient client = AmplitudeClient.getInstance();
        AmplitudeClient.UploadListener tracker = client.uploadListener;
        // Until it is replaced here, the client's listener is the tracker singleton for this
        // application.
        assertSame(AmplitudeTracker.getInstance(app), tracker);
        final BlockingQueue<byte[]> batches = new LinkedBlockingQueue<>();
        client.uploadListener = new AmplitudeClient.UploadListener() {
            @Override
            public void sendPayload(byte[] payload) {
                batches.add(payload);
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("pageName", "home");
        EventTracker.logEvent("event_test_page", map);
        // a full batch of 30 is sent at once
        for (int i = 0; i < 29; i++) {
            EventTracker.logEventType("event_test_filler");
        }

        JSONObject event = null;
        try {
            // Events logged earlier may fill batches of their own, so batches are read until one
            // holds the test event. Each poll waits up to 5 s, and a null fails the test.
            while (event == null) {
                byte[] batch = batches.poll(5, TimeUnit.SECONDS);
                assertNotNull("no batch reached sendPayload", batch);
                JSONArray events = new JSONObject(new String(batch, "UTF-8")).getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    if ("event_test_page".equals(events.getJSONObject(i).getString("event_type"))) {
                        event = events.getJSONObject(i);
                    }
                }
            }
        } finally {
            client.uploadListener = tracker;
        }
        JSONObject properties = event.getJSONObject("event_properties");
        assertEquals("home", properties.getString("pageName"));
        // The channel is added even though logEvent was given only pageName. The device id must
        // match the client's.
        assertEquals("B1", properties.getString("channel"));
        assertEquals(client.getDeviceId(), event.getString("device_id"));
    }
}
