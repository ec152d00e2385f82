/*
 * Drives the yellow card's rise from the baseline. While the animated top is at or below the
 * full-height point, the bottom is left in place and the card lengthens; above that point, it
 * keeps full height and moves as a whole.
 */
package api.client;

import android.animation.ValueAnimator;

import com.zenralix.theme.ui.widgets.MultiLayerImageView;

final class YellowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final GameTourFragment fragment;
    private final MultiLayerImageView.ImageMatrixRectLayer yellow;
    private final int yellowStart;
    private final int yellowHeight;

    YellowUpdateListener(GameTourFragment fragment, MultiLayerImageView.ImageMatrixRectLayer yellow, int yellowStart, int yellowHeight) {
        this.fragment = fragment;
        this.yellow = yellow;
        this.yellowStart = yellowStart;
        this.yellowHeight = yellowHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int top = (int) animation.getAnimatedValue();
        yellow.setDestTop(top);
        // The source bottom scales with the drawn height: a 434 px bitmap drawn 217 px of a 434 px
        // full height shows source rows down to 217.
        if (top >= yellowStart - yellowHeight) {
            yellow. setSrcBottom(yellow.getBitmapHeight() * yellow.getDestHeight() / yellowHeight);
        } else {
            yellow.setSrcBottom(yellow.getBitmapHeight());
            yellow.setDestBottom(top + yellowHeight);
        }
        fragment.canvas.notifyUpdate();
    }
}
