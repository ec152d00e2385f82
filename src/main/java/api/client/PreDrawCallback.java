/*
 * One-shot pre-draw listener used by AppHelper.addPreDrawAction: it unregisters itself before
 * running the action, then returns true so the current frame is still drawn.
 */
package api.client;

import android.view.View;
import android.view.ViewTreeObserver;

final class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {

    final View view;

    final Runnable action;

    final boolean result;

    PreDrawCallback(View view, Runnable action) {
        this.view = view;
        this.action = action;
        result = true;
    }

    @Override
    public final boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (action != null) {
            action.run();
        }
        return result;
    }
}
