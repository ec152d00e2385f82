/*
 * Base for event sinks: it keeps the context from construction, requires two logEvent forms, and
 * offers a no-op addExtras hook plus JSON helpers.
 */
package api.client;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Tracker {
    protected Context context;

    public Tracker(Context context) {
        this.context = context;
    }

    public abstract void logEvent(String eventType, Map<String, String> properties);

    public abstract void logEvent(String eventType);

    public void addExtras(Map<String, String> extras) {

    }

    /**
     * Returns a new object on each call, so callers may add keys without affecting others.
     */
    protected static JSONObject defaultProperties() {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", "B1");
            json.put("flavor", "B1");
            json.put("version_code", "5");
            json.put("version_name", "1.0.3221");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Every map entry becomes a JSON member.
     */
    protected static JSONObject toJsonObject(Map<String, String> params) {
        return new JSONObject(params);
    }
}
