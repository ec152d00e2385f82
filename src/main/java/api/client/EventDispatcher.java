package api.client;

import android.content.Context;

import java.util.Map;

/**
 * Fans calls out to every tracker that selector selects for kind; selector must be set before
 * any call.
 */
public class EventDispatcher {
    Context context;
    int kind;
    TrackerSelector selector;

    public final void dispatch(String eventName) {
        // The tracker set is selected again on every call, so changes to the selection take effect
        // on the next dispatch.
        for (Tracker tracker : this.selector.selectTrackers(this.kind)) {
            tracker.logEvent(eventName);
        }
    }

    public final void dispatch(String eventName, Map<String, String> extras) {
        for (Tracker tracker : this.selector.selectTrackers(this.kind)) {
            tracker.logEvent(eventName, extras);
        }
    }

    public final void start() {
        // walks the selected trackers without acting on them
        for (Tracker tracker : this.selector.selectTrackers(this.kind)) {
        }
    }

    public final void stop() {
        // walks the selected trackers without acting on them
        for (Tracker tracker : this.selector.selectTrackers(this.kind)) {
        }
    }

    /**
     * Gives the same extras map to each selected tracker.
     */
    public final void report(Map<String, String> extras) {
        for (Tracker tracker : this.selector.selectTrackers(this.kind)) {
            tracker.addExtras(extras);
        }
    }
}
