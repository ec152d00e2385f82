package api.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;

/**
 * Synchronized SharedPreferences to be used with Flags.
 *
 */
public final class FlagsPreferences {
    private static SharedPreferences prefs = null;

    public static SharedPreferences getPrefs(final Context context) {

        // Locks on SharedPreferences.class, so every caller locking that class shares this lock.
        synchronized (SharedPreferences.class) {
            if (prefs == null) {
                // Opens the preferences only once, private to this app.
                prefs = CallableRunner.run(new Callable<SharedPreferences>() {
                    @Override
                    public SharedPreferences call() {
                        return context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
                    }
                });
            }
            return prefs;
        }
    }
}
