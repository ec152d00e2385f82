/*
 * Grows the life poster layer upward on each animator frame: the animated float is the pixel
 * height for both the frame and the source, the top moves to startY + distance - height so the
 * bottom edge stays put, and the canvas is redrawn.
 */
package api.client;

import android.animation.ValueAnimator;

final class LifePosterAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final SocialTourFragment fragment;
    final int startY;
    final int distance;

    LifePosterAnimListener(SocialTourFragment fragment, int startY, int distance) {
        this.fragment = fragment;
        this.startY = startY;
        this.distance = distance;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The boxed float is truncated toward zero, so 98.7 becomes 98.
        final int height = (int) (float) valueAnimator.getAnimatedValue();
        fragment.lifePosterLayer.setHeight(height);
        fragment.lifePosterLayer.setSrcHeight(height);
        fragment.lifePosterLayer.moveTo(fragment.lifePosterLayer.getLeft(), startY + distance - height);
        fragment.canvas.notifyUpdate();
    }
}
