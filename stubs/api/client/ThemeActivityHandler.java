// Stand-in for the host plug-in engine's SDK (host app com.zenralix.parallel.intl): the base of the
// per-activity handlers a theme declares. Lifecycle methods do nothing unless overridden.
package api.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class ThemeActivityHandler {
    private final Context context;
    private final Activity activity;

    protected ThemeActivityHandler(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public Context getContext() {
        return this.context;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
