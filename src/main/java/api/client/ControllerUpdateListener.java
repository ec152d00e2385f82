/*
 * Moves the game tour's controller layer to each animated float top, truncated to int, and redraws
 * the canvas, in step with the wire's own listener.
 */
package api.client;

import android.animation.ValueAnimator;

final class ControllerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final GameTourFragment fragment;

    ControllerUpdateListener(GameTourFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        float top = (float) animation.getAnimatedValue();
        fragment.controllerLayer.setTop((int)top);
        fragment.canvas.notifyUpdate();
    }
}
