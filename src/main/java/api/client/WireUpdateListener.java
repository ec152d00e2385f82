/*
 * Sets the wire layer's top to each animated float value, truncated to int, and redraws. It moves
 * over the same distance as the controller, so the two stay joined.
 */
package api.client;

import android.animation.ValueAnimator;

final class WireUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final GameTourFragment fragment;

    WireUpdateListener(GameTourFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float top = (float) animation.getAnimatedValue();
        fragment.wireLayer.setTop((int) top);
        fragment.canvas.notifyUpdate();
    }
}
