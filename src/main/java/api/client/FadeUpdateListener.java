/*
 * Applies one animated int alpha, 0 to 255 in the tour, to both the controller and wire layers on
 * each frame, so they fade in together.
 */
package api.client;

import android.animation.ValueAnimator;

final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final GameTourFragment fragment;

    FadeUpdateListener(GameTourFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        fragment.controllerLayer.setAlpha(alpha);
        fragment.wireLayer.setAlpha(alpha);
        fragment.canvas.notifyUpdate();
    }
}
