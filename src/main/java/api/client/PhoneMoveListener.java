package api.client;

import android.animation.ValueAnimator;

/**
 * Grows the phone upward from the baseline while its bottom edge stays fixed.
 */
final class PhoneMoveListener implements ValueAnimator.AnimatorUpdateListener {
    private final GameTourFragment fragment;
    private final int startTop;
    private final int slide;

    PhoneMoveListener(GameTourFragment fragment, int startTop, int slide) {
        this.fragment = fragment;
        this.startTop = startTop;
        this.slide = slide;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        final int height = (int) (float) animation.getAnimatedValue();
        this.fragment.phoneLayer.setHeight(height);
        this.fragment.phoneLayer.setSrcHeight(height);
        // Top = startTop + slide - height: at height 0 the top sits on the baseline, and at
        // height == slide it is back at startTop.
        this.fragment.phoneLayer.moveTo(this.fragment.phoneLayer.getLeft(), slide - height + startTop);
        this.fragment.canvas.notifyUpdate();
    }
}
