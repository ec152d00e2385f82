/*
 * Calls onDone on the SocialTourFragment's callback 600 ms after the animation ends. The null
 * check runs inside the delayed task, so a callback cleared during the wait is skipped;
 * fragment.rootView must be set by then.
 */
package api.client;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

final class SocialTourEndListener extends AnimatorListenerAdapter {
    final SocialTourFragment fragment;

    SocialTourEndListener(SocialTourFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        if (fragment.callback != null) {
            AnimatedFragment.Callback callback = fragment.callback;
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        fragment.rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment.callback != null) {
                    fragment.callback.onDone();
                }
            }
        }, 600);
    }
}
