package api.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User properties for AmplitudeClient.setUserProperties: put sets a value, the add* calls set a
 * value only if the user has none yet, and addKey names a property without a value.
 */
public final class PropertyBuilder {
    final JSONObject set = new JSONObject();
    final JSONObject setOnce = new JSONObject();

    /**
     * A null value makes JSONObject.put drop the key instead of storing null, and a repeated key
     * keeps the last value.
     */
    public final PropertyBuilder put(String key, String value) {
        return store(this.set, key, value);
    }

    public final PropertyBuilder addKey(String key) {
        // JSONObject.NULL is stored because a plain null would remove the key.
        return store(this.setOnce, key, JSONObject.NULL);
    }

    public final PropertyBuilder addBoolean(String key, boolean value) {
        return store(this.setOnce, key, value);
    }

    public final PropertyBuilder addString(String key, String value) {
        return store(this.setOnce, key, value);
    }

    public final PropertyBuilder addInt(String key, int value) {
        return store(this.setOnce, key, value);
    }

    private PropertyBuilder store(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            // A failed put is logged and skipped; the builder is still returned for chaining.
            e.printStackTrace();
        }
        return this;
    }
}
