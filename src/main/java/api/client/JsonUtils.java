package api.client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for Amplitude.
 */
public final class JsonUtils {
    private static Logger logger  = Logger.getInstance();

    /**
     * Create a copy of a JSON object.
     */
    static JSONObject copyJsonObject(JSONObject original)
    {
        // A null input gives null. The copy keeps the top-level names of the original.
        if (original == null) return null;


        JSONArray names = null;
        try {
            // names() yields null for an empty object, which gives a zero-length name list.
            // Failures are logged, not thrown, so the result can be null.
            names = original.names();
        } catch (ArrayIndexOutOfBoundsException e) {
            logger.error("com.amplitude.api.Utils", e.toString());
        }

        int length = (names != null ? names.length() : 0);
        String[] stringNames = new String[length];
        for (int i = 0; i < length; i++)
        {
            stringNames[i] = names.optString(i);
        }


        JSONObject copy = null;
        try {
            copy = new JSONObject(original, stringNames);
        } catch (JSONException e) {
            logger.error("com.amplitude.api.Utils", e.toString());
        }
        return copy;
    }
}
