package api.client;

import android.animation.ValueAnimator;

/**
 * Grows the work poster's height and visible source rows together on each frame, then redraws the
 * canvas.
 */
final class WorkPosterAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final SocialTourFragment fragment;
    final int startY;
    final int distance;

    WorkPosterAnimListener(SocialTourFragment fragment, int startY, int distance) {
        this.fragment = fragment;
        this.startY = startY;
        this.distance = distance;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The animated float is truncated to whole pixels, so height and source height always
        // match the same integer.
        final int height = (int) (float) valueAnimator.getAnimatedValue();
        fragment.workPosterLayer.setHeight(height);
        fragment.workPosterLayer.setSrcHeight(height);
        // Holding top plus height at startY + distance keeps the bottom edge fixed while the
        // poster grows upwards; at height 0 the layer sits at startY + distance, at
        // height == distance it sits at startY.
        fragment.workPosterLayer.moveTo(fragment.workPosterLayer.getLeft(), startY + distance - height);
        fragment.canvas.notifyUpdate();
    }
}
