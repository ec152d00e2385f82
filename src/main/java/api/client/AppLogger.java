package api.client;

import android.util.Log;

/**
 * One-line app log.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String msg) {
        Log.i("AppLogger", msg);
    }
}
