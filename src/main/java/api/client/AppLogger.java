package api.client;

import android.util.Log;

/**
 * Writes a line to the log under LogTags.LOG_TAG.
 */
public final class AppLogger {

    public static void log(String message) {
        // Logged at info level; every message shares one tag.
        Log.i(LogTags.LOG_TAG, message);
    }
}
