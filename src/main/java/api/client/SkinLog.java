package api.client;

import android.util.Log;

/**
 * Debug log of the theme plug-in, like Log.d.
 */
public final class SkinLog {

    private SkinLog() {
    }

    /**
     * Same tag and message rules as Log.d, and the same logcat filtering.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }
}
