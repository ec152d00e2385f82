// Stand-in for the host plug-in engine's SDK (host app com.zenralix.parallel.intl): a receiver of the
// themed app's application and activity events, reached through its transport.
package com.zenralix.md.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCallback {
    private final Transport transport = new Transport();

    public Transport getTransport() {
        return this.transport;
    }

    public void OnActivityAfterNewIntent(Activity activity, Intent intent) {
    }

    public void OnActivityAfterCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void OnActivityAfterDestroy(Activity activity) {
    }

    public void OnActivityAfterResume(Activity activity) {
    }

    public void OnActivityAfterPause(Activity activity) {
    }

    public void OnActivityAfterStart(Activity activity) {
    }

    public void OnActivityAfterStop(Activity activity) {
    }

    public void OnApplicationCreate(Application app) {
    }

    /** What the engine holds: each event sent through it reaches this callback. */
    public final class Transport {
        public void applicationCreated(Application app) {
            OnApplicationCreate(app);
        }

        public void activityNewIntent(Activity activity, Intent intent) {
            OnActivityAfterNewIntent(activity, intent);
        }

        public void activityCreated(Activity activity, Bundle savedInstanceState) {
            OnActivityAfterCreate(activity, savedInstanceState);
        }

        public void activityStarted(Activity activity) {
            OnActivityAfterStart(activity);
        }

        public void activityResumed(Activity activity) {
            OnActivityAfterResume(activity);
        }

        public void activityPaused(Activity activity) {
            OnActivityAfterPause(activity);
        }

        public void activityStopped(Activity activity) {
            OnActivityAfterStop(activity);
        }

        public void activityDestroyed(Activity activity) {
            OnActivityAfterDestroy(activity);
        }
    }
}
