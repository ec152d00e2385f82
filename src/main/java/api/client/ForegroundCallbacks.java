package api.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the client when the app comes to the foreground and when it leaves it.
 */
final class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    private final AmplitudeClient client;

    ForegroundCallbacks(AmplitudeClient client) {
        this.client = client;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Every activity resume counts, including a switch between the app's own activities. The
        // session continues when the gap is under minTimeBetweenSessionsMillis.
        this.client.onEnterForeground(System.currentTimeMillis());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Every pause triggers an upload of the waiting events, even when another activity of the
        // app follows.
        this.client.onExitForeground(System.currentTimeMillis());
    }

    /**
     * The other lifecycle events are not used.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
