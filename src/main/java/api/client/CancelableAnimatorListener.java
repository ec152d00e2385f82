package api.client;

import android.animation.Animator;
import android.support.annotation.CallSuper;

/**
 * Tracks whether an animation was started and cancelled; an animation that has been
 * cancelled did not finish successfully.
 */
abstract class CancelableAnimatorListener implements Animator.AnimatorListener {

    /**
     * Set to true once the animation starts and only cleared again after onAnimationEnd runs, so a
     * cancel before start never counts as a normal completion.
     */
    private boolean started = false;
    private boolean cancelled = false;

    @CallSuper
    @Override
    public void onAnimationStart(Animator animator) {
        started = true;
        // A restarted animation must not inherit the cancel flag from an earlier run.
        cancelled = false;
    }

    @CallSuper
    @Override
    public void onAnimationCancel(Animator animator) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    /**
     * @return Whether the animation finishes successfully.
     */
    public final boolean isCompletedNormally() {
        return started && !cancelled;
    }

    /**
     * Final so onAnimationFinished always runs before started is cleared; isCompletedNormally is
     * still meaningful inside that hook.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        onAnimationFinished();
        started = false;
    }

    protected void onAnimationFinished() {
    }
}
