package api.client;

import java.nio.charset.Charset;

/** Test helper: catches the batches AmplitudeClient hands to its upload listener. */
public final class UploadedEvents implements AmplitudeClient.UploadListener {

    private final AmplitudeClient client = AmplitudeClient.getInstance();
    /**
     * The previous listener is kept so that contains can put it back.
     */
    private final AmplitudeClient.UploadListener tracker = client.uploadListener;
    private final StringBuilder batches = new StringBuilder();

    public UploadedEvents() {
        // From here on, batches come to this object until contains runs. Without that call, the
        // previous listener is never restored.
        client.uploadListener = this;
    }

    @Override
    public synchronized void sendPayload(byte[] payload) {
        batches.append(new String(payload, Charset.forName("UTF-8")));
        // Wakes contains, which may be waiting on the lock while an upload thread delivers.
        notifyAll();
    }

    /** Pushes a full batch out with fillers, waits for the event in it and gives the tracker back. */
    public synchronized boolean contains(String eventType) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            EventTracker.logEventType("event_test_filler");
        }
        String key = "\"event_type\":\"" + eventType + "\"";
        long end = System.currentTimeMillis() + 5000;
        while (batches.indexOf(key) < 0 && System.currentTimeMillis() < end) {
            // wait releases the lock so sendPayload can append. The check repeats every 100 ms for
            // up to 5 s.
            wait(100);
        }
        client.uploadListener = tracker;
        return batches.indexOf(key) >= 0;
    }
}
