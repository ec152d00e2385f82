/*
 * Runs posted tasks on this thread's own looper and creates the Handler on first use. The thread
 * must be started before the first post, because the Handler is built from getLooper();
 * ensureHandler is synchronized so posts from several threads share one Handler.
 */
package api.client;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * {@link HandlerThread} that lazily creates a {@link Handler} for posting tasks to it.
 */
public final class BackgroundThread extends HandlerThread {

    private Handler handler;

    public BackgroundThread(String name) {
        super(name);
    }

    final void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }

    final void postDelayed(Runnable runnable, long delay) {
        ensureHandler();
        handler.postDelayed(runnable, delay);
    }

    private synchronized void ensureHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
    }
}
