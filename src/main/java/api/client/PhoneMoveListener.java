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
        final int v = (int) (float) animation.getAnimatedValue();
        this.fragment.phoneLayer.setHeight(v);
        this.fragment.phoneLayer.setSrcHeight(v);
        // Top = startTop + slide - v: at v=0 the top sits on the baseline, and at v=slide it is
        // back at startTop.
        this.fragment.phoneLayer.moveTo(this.fragment.phoneLayer.getLeft(), slide - v + startTop);
        this.fragment.canvas.notifyUpdate();
    }
}
