package api.client;

import android.content.Context;

import com.zenralix.ads.lib.model.AdItem;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide queue of house ads; peek waits for an item to arrive.
 */
public final class AdItemPool {

    private static AdItemPool instance;

    private final ArrayDeque<AdItem> items = new ArrayDeque<>();

    private AdItemPool() {
    }

    public static synchronized AdItemPool getInstance(Context context) {
        if (instance == null) {
            instance = new AdItemPool();
        }
        return instance;
    }

    /**
     * Returns the head without removing it, waiting at most the given time for one; null when the
     * pool stays empty.
     */
    public final synchronized AdItem peek(long timeout, TimeUnit unit) throws InterruptedException {
        // The deadline is measured with nanoTime, so changes to the wall clock neither stretch nor
        // cut the wait.
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        // The loop re-checks after every wake-up, since a thread can wake while the queue is still
        // empty.
        while (this.items.isEmpty()) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                return null;
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return this.items.peekFirst();
    }

    public final synchronized int size() {
        return this.items.size();
    }

    public final synchronized void removeHead() {
        this.items.pollFirst();
    }

    public final synchronized void put(AdItem item) {
        this.items.addLast(item);
        // This wakes every thread waiting in peek. Peek does not remove the item, so all of them
        // may return the same head.
        notifyAll();
    }
}
