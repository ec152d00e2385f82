/*
 * A HandlerThread that runs posted Runnables in order on its own looper.
 */
package api.client;

import android.os.Handler;
import android.os.HandlerThread;

public final class LogThread extends HandlerThread {

    private Handler mHandler;

    public LogThread(String name) {
        super(name);
    }

    public final void post(Runnable runnable) {
        ensureHandler();
        this.mHandler.post(runnable);
    }

    /**
     * start() must come first, because getLooper returns null for an unstarted thread.
     */
    private synchronized void ensureHandler() {
        if (this.mHandler == null) {
            this.mHandler = new Handler(getLooper());
        }
    }
}
