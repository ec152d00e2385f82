/*
 * A ServiceConnection that puts each binder from onServiceConnected on a blocking queue, where a
 * waiting thread can take it.
 */
package api.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A queue for objects bound to a {@link android.app.Service}.
 *
 */
public final class ServiceQueue implements ServiceConnection {
    public boolean connected = false;
    /**
     * Unbounded queue. Each connection event adds one binder.
     */
    public final BlockingQueue<IBinder> binders = new LinkedBlockingQueue();

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.binders.add(service);
    }

    /**
     * A disconnect leaves both the queue and the connected flag unchanged.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
