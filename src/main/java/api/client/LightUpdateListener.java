/*
 * Grows the light upward from the baseline, using the animated value as the dest top and a scaled
 * source top. For example, value 400, srcHeight 500 and canvasBottom 1000 give source top 200,
 * keeping the vertical scale constant.
 */
package api.client;

import android.animation.ValueAnimator;

final class LightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final GameTourFragment fragment;
    private final int srcHeight;

    LightUpdateListener(GameTourFragment fragment, int srcHeight) {
        this.fragment = fragment;
        this.srcHeight = srcHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.lightLayer.setSrcTop((int) animation.getAnimatedValue()
                * srcHeight / fragment.canvasBottom);
        fragment.lightLayer.setDestTop((int) animation.getAnimatedValue());
        fragment.canvas.notifyUpdate();
    }
}
