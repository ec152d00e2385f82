package api.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's own event client. Events and user properties are kept on one worker thread and handed
 * in batches to uploadListener; clientListener is asked to refresh the report URL, device and
 * client info at the start of each session.
 */
public final class AmplitudeClient {
    private static final String TAG = "AmplitudeClient";
    /**
     * A batch is sent once this many events are waiting, or 30 s after the first waiting event,
     * whichever comes first.
     */
    private static final int UPLOAD_BATCH_SIZE = 30;
    private static final long UPLOAD_PERIOD_MILLIS = 30000L;

    private static AmplitudeClient instance;

    public boolean trackSessions = true;
    /**
     * With this default, 300000 ms (five minutes) without events ends a session.
     */
    public long minTimeBetweenSessionsMillis = 300000L;
    public boolean foregroundTrackingEnabled;
    public boolean locationListening = true;
    public ClientListener clientListener;
    public UploadListener uploadListener;
    /**
     * These are set from other threads and read on the worker when events and batches are built.
     */
    public volatile String reportUrl;
    public volatile String deviceInfo;
    public volatile String clientInfo;

    String userId;
    private Context context;
    private String apiKey;
    private String deviceId;
    private HandlerThread worker;
    private Handler handler;
    private final Map<String, String> options = new HashMap<>();
    private final JSONObject userProperties = new JSONObject();
    private final List<JSONObject> events = new ArrayList<>();
    private long sessionId = -1L;
    private long lastEventTime = -1L;
    private boolean infoRequested;

    private final Runnable uploadTask = new Runnable() {
        @Override
        public final void run() {
            upload();
        }
    };

    public static synchronized AmplitudeClient getInstance() {
        if (instance == null) {
            instance = new AmplitudeClient();
        }
        return instance;
    }

    /**
     * The first call with a key sets the client up; later calls change nothing.
     */
    public final synchronized AmplitudeClient initialize(Context context, String apiKey) {
        // Only the first call with a non-empty key takes effect. The application context is kept
        // so that no activity is held.
        if (this.context == null && !TextUtils.isEmpty(apiKey)) {
            this.context = context.getApplicationContext();
            this.apiKey = apiKey;
            // This reads, and on the first run writes, shared preferences on the calling thread.
            this.deviceId = loadDeviceId(this.context);
            this.worker = new HandlerThread("amplitudeWorker");
            this.worker.start();
            this.handler = new Handler(this.worker.getLooper());
        }
        return this;
    }

    /**
     * Every public method checks this first, because queueTask would hit a null worker before
     * initialize.
     */
    public final boolean isCallable(String method) {
        if (this.context == null) {
            Log.e(TAG, "Cannot call " + method + " before initialize()");
            return false;
        }
        return true;
    }

    public final void queueTask(Runnable runnable) {
        // Work coming from the worker runs at once; from any other thread it is posted. This way
        // all state is touched only on the worker, in order.
        if (Looper.myLooper() == this.worker.getLooper()) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
    }

    public final void setOption(final String key, final String value) {
        if (!isCallable("setOption()")) {
            return;
        }
        queueTask(new Runnable() {
            @Override
            public final void run() {
                options.put(key, value);
            }
        });
    }

    public final void setUserProperties(final PropertyBuilder builder) {
        if (!isCallable("setUserProperties()")) {
            return;
        }
        queueTask(new Runnable() {
            @Override
            public final void run() {
                try {
                    Iterator<String> keys = builder.set.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // set overwrites and setOnce only fills keys that are missing. set is
                        // applied first, so a key present in both keeps the set value.
                        userProperties.put(key, builder.set.get(key));
                    }
                    keys = builder.setOnce.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!userProperties.has(key)) {
                            userProperties.put(key, builder.setOnce.get(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final void logEventJson(final String eventType, final JSONObject properties) {
        if (!isCallable("logEvent()")) {
            return;
        }
        // The time is taken on the caller's thread, so time spent waiting in the queue does not
        // shift timestamps or session gaps.
        final long time = System.currentTimeMillis();
        queueTask(new Runnable() {
            @Override
            public final void run() {
                updateSession(time);
                requestClientInfo();
                addEvent(eventType, properties, time);
                if (events.size() >= UPLOAD_BATCH_SIZE) {
                    upload();
                } else if (!handler.hasMessages(0, uploadTask)) {
                    // the timer is set while uploadTask waits in the queue, posted with itself as token
                    handler.postAtTime(uploadTask, uploadTask, SystemClock.uptimeMillis() + UPLOAD_PERIOD_MILLIS);
                }
            }
        });
    }

    final void onEnterForeground(final long time) {
        queueTask(new Runnable() {
            @Override
            public final void run() {
                updateSession(time);
                requestClientInfo();
            }
        });
    }

    /**
     * Leaving the foreground sends whatever is waiting.
     */
    final void onExitForeground(final long time) {
        queueTask(new Runnable() {
            @Override
            public final void run() {
                // Pausing records the last activity time, so a resume within
                // minTimeBetweenSessionsMillis continues the same session.
                lastEventTime = time;
                upload();
            }
        });
    }

    /**
     * A gap longer than minTimeBetweenSessionsMillis starts a new session, which asks for fresh
     * client info.
     */
    private void updateSession(long time) {
        // With the default 300000, events at 0 and 299000 share a session. A next event at 600000
        // starts a new one with sessionId 600000.
        if (this.sessionId < 0 || time - this.lastEventTime > this.minTimeBetweenSessionsMillis) {
            this.sessionId = time;
            // A new session clears the flag, so the listener is asked again.
            this.infoRequested = false;
            if (this.trackSessions) {
                addEvent("session_start", null, time);
            }
        }
        this.lastEventTime = time;
    }

    private void requestClientInfo() {
        ClientListener listener = this.clientListener;
        if (!this.infoRequested && listener != null) {
            // The flag is set before the calls, so an event logged from a listener does not
            // trigger them again.
            this.infoRequested = true;
            listener.refreshReportConfig();
            listener.refreshAppInfo();
            listener.refreshUserInfo();
        }
    }

    private void addEvent(String eventType, JSONObject properties, long time) {
        JSONObject event = new JSONObject();
        try {
            event.put("event_type", eventType);
            event.put("timestamp", time);
            event.put("session_id", this.sessionId);
            event.put("device_id", this.deviceId);
            event.put("user_id", this.userId);
            event.put("event_properties", properties == null ? new JSONObject() : properties);
            // The event gets a copy of the user properties, so later changes do not alter queued
            // events.
            event.put("user_properties", new JSONObject(this.userProperties.toString()));
            event.put("device_info", this.deviceInfo);
            event.put("client_info", this.clientInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // An event that failed to build is dropped.
        this.events.add(event);
    }

    /**
     * Hands all waiting events to uploadListener as one UTF-8 JSON batch. Without a listener the
     * events wait for the next upload.
     */
    private void upload() {
        // Any pending timer is cancelled; the next logged event sets a new one.
        this.handler.removeCallbacks(this.uploadTask);
        UploadListener listener = this.uploadListener;
        if (this.events.isEmpty() || listener == null) {
            return;
        }
        JSONObject batch = new JSONObject();
        try {
            batch.put("api_key", this.apiKey);
            batch.put("device_id", this.deviceId);
            batch.put("report_url", this.reportUrl);
            batch.put("options", new JSONObject(this.options));
            batch.put("events", new JSONArray(this.events));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Events are removed before sendPayload, so a failed send does not bring them back.
        this.events.clear();
        listener.sendPayload(batch.toString().getBytes(Charset.forName("UTF-8")));
    }

    private static String loadDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("amplitude_client", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            // A random UUID with an "R" suffix, stored so the id survives restarts.
            id = UUID.randomUUID().toString() + "R";
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public interface ClientListener {
        void refreshReportConfig();

        void refreshAppInfo();

        void refreshUserInfo();
    }

    public interface UploadListener {
        void sendPayload(byte[] payload);
    }
}
