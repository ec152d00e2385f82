package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import stubs.server.LocalApiServer;

/**
 * The two URL resolvers and the event upload against the local server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    private static LocalApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs a call on another thread while the main looper delivers volley's replies. */
    static <T> T offMain(Callable<T> call) throws Exception {
        // FutureTask lets the loop poll for completion, and get() rethrows the call's exception.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // The main looper must keep turning, or volley's replies, delivered there, never reach the
        // call and it never finishes.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    @Test
    public void bothClientsReturnTheUrlTheServerSignedForAName() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final String policy = AppConfig.getInstance().policyApiName;
        // the policy name is probed (GET answered 405) before its URL is returned
        assertEquals(server.urlOf(policy), offMain(() -> ApiUrlPicker.pickUrl(app, policy)));
        // A name not on the signed list gives null.
        assertNull(offMain(() -> ApiUrlPicker.pickUrl(app, "unknown")));
        assertEquals(server.urlOf(policy), ApiGroupManager.getApiUrl(app, policy));
        assertEquals(server.urlOf("api"), ApiGroupManager.getApiUrl(app, "api"));
        assertNull(ApiGroupManager.getApiUrl(app, "unknown"));
    }

    @Test
    public void aListSignedByAnotherKeyIsRejected() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        PrivateKey key = server.signingKey;
        final PrivateKey other = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        // ApiUrlPicker keeps a fetched list in volley's cache for a day, and background uploads
        // fetch too. Under its fetch lock (held by a fetch until its reply arrives) the key is
        // swapped and the cache emptied, so the one list its side fetches from now on, whoever
        // asks first, is signed with the other key and serves every later pick.
        int sent = offMain(() -> {
            synchronized (ApiUrlPicker.class) {
                server.signingKey = other;
                AdSdk.getRequestQueue().getCache().clear();
                // Lists sent so far, the base for the count checked below.
                return server.listsSent.get();
            }
        });
        try {
            // A rejected list leaves pickUrl with an empty string and getApiUrl with null.
            assertEquals("", offMain(() -> ApiUrlPicker.pickUrl(app, "report")));
            assertNull(ApiGroupManager.getApiUrl(app, "report"));
            // both got a list and turned it down
            assertEquals(sent + 2, server.listsSent.get());
        } finally {
            // Restored even on failure, since every test in the class shares the server.
            server.signingKey = key;
        }
    }

    @Test
    public void trackedEventBatchReachesTheApiEndpoint() throws Exception {
        // events left waiting by earlier tests (the client is shared by the run) are sent first,
        // as on leaving the foreground, so the next 30 make one batch
        AmplitudeClient.getInstance().onExitForeground(System.currentTimeMillis());
        EventTracker.logEventType("event_test_upload");
        // a full batch of 30 is sent at once
        for (int i = 0; i < 29; i++) {
            EventTracker.logEventType("event_test_filler");
        }
        byte[] body = offMain(() -> {
            // Up to 1000 polls 10 ms apart, about 10 s, for the batch holding the marker event.
            for (int i = 0; i < 1000; i++) {
                byte[] received = server.pollReceived("api");
                // Other batches may arrive first; only the one with the marker counts.
                if (received != null && new String(received, "UTF-8").contains("event_test_upload")) {
                    return received;
                }
                Thread.sleep(10);
            }
            return null;
        });
        assertNotNull("no batch reached the api endpoint", body);
        JSONArray events = new JSONObject(new String(body, "UTF-8")).getJSONArray("events");
        String types = "";
        for (int i = 0; i < events.length(); i++) {
            // Each type is followed by a space, so the check below matches a whole name, not a
            // prefix.
            types += events.getJSONObject(i).getString("event_type") + " ";
        }
        // events other tests left queued may fill the batch before the fillers
        assertTrue(types, types.contains("event_test_upload "));
    }
}
