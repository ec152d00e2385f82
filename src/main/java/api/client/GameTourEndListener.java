/*
 * Waits for a tour animation to end, then after 600 ms calls onDone on the owning
 * GameTourFragment's callback, posting the delayed call through that fragment's root view.
 */
package api.client;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

final class GameTourEndListener extends AnimatorListenerAdapter {
    private final GameTourFragment fragment;

    GameTourEndListener(GameTourFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (fragment.callback != null) {
            AnimatedFragment.Callback callback = fragment.callback;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Callback is read when the delayed Runnable runs, not when it is posted, so
                // clearing it during the 600 ms wait drops the onDone call.
                if (fragment.callback != null) {
                    fragment.callback.onDone();
                }
            }
        }, 600);
    }
}
