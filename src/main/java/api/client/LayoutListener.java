/*
 * Global-layout listener that runs its action on every layout pass and unregisters itself once the
 * shared counter reaches 2.
 */
package api.client;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.atomic.AtomicInteger;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AtomicInteger count;

    final int expect;

    final View view;

    final Runnable action;

    public LayoutListener(AtomicInteger count, View view, Runnable action) {
        this.count = count;
        expect = 2;
        this.view = view;
        this.action = action;
    }

    @Override
    public final void onGlobalLayout() {
        // The counter is shared by reference, so every listener holding it adds to the same total.
        // The action still runs on the call that unregisters.
        if (count.addAndGet(1) == expect) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
        if (action != null) {
            action.run();
        }
    }
}
