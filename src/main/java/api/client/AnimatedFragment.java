/*
 * Builds ValueAnimators for one layer of a MultiLayerImageView. On each frame a listener writes
 * the animated value into the layer's position, scale or alpha and calls notifyUpdate so the view
 * redraws. Animators are returned unstarted: callers start them, combine them with playTogether or
 * stop them with cancelAnimator. Subclasses share the prebuilt interpolator instances and the
 * optional Callback field.
 */
package api.client;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.zenralix.theme.ui.widgets.MultiLayerImageView;
import com.zenralix.theme.ui.widgets.ReboundInterpolator;

public class AnimatedFragment extends Fragment {
    protected Interpolator decelerateInterpolator = new DecelerateInterpolator();
    protected Interpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    /**
     * A factor of 2 makes the curve t to the fourth power, a sharper start than the default t
     * squared.
     */
    protected Interpolator accelerateInterpolator = new AccelerateInterpolator(2f);
    protected Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * A tension of 2 sets how far the value runs past its end before settling.
     */
    protected Interpolator overshootInterpolator = new OvershootInterpolator(2f);
    protected Interpolator reboundInterpolator = ReboundInterpolator.createInterpolator();

    /**
     * The margin is added to the current value, so two calls with 10 give 20 in total. The view's
     * params must be FrameLayout.LayoutParams or the cast throws.
     */
    protected static void addTopMargin(View view, int topMargin) {
        FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) view.getLayoutParams());
        lp.topMargin += topMargin;
        lp.leftMargin += 0;
        view.setLayoutParams(lp);
    }

    /**
     * The left values are keyframes, for example 0, 120 moves the layer from 0 to 120 over
     * duration ms; each frame truncates the float, so 119.8 becomes 119.
     */
    protected final Animator animateLayerX(final MultiLayerImageView imageView, final MultiLayerImageView.ImageLayer layer,
                                           final int duration, final Interpolator interpolator, final float... left) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(left);
        valueAnimator.setDuration(duration)
                .setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
                float animatedValue = (float)updatedAnimation.getAnimatedValue();
                layer.setLeft((int)animatedValue);
                imageView.notifyUpdate();
            }
        });
        return valueAnimator;
    }

    /**
     * Same keyframe and truncation rules as animateLayerX, applied to the layer's top.
     */
    protected final Animator animateLayerY(final MultiLayerImageView imageView, final MultiLayerImageView.ImageLayer layer,
                                           final int duration, final Interpolator interpolator, final float... top) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(top);
        valueAnimator.setDuration(duration)
                .setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
                float animatedValue = (float)updatedAnimation.getAnimatedValue();
                layer.setTop((int)animatedValue);
                imageView.notifyUpdate();
            }
        });
        return valueAnimator;
    }

    /**
     * Writes one value to both axes for uniform scaling; the duration is fixed at 400 ms and no
     * duration parameter is taken.
     */
    protected final Animator animateLayerScale(final MultiLayerImageView imageView, final MultiLayerImageView.ImageLayer layer,
                                               final Interpolator interpolator, final float... scale) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(scale);
        valueAnimator.setDuration(400)
                .setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
                float animatedValue = (float)updatedAnimation.getAnimatedValue();
                layer.scaleX = animatedValue;
                layer.scaleY = animatedValue;
                imageView.notifyUpdate();
            }
        });
        return valueAnimator;
    }

    /**
     * Each frame writes the value to scaleX only, with a fixed 400 ms duration.
     */
    protected final Animator animateLayerScaleX(final MultiLayerImageView imageView, final MultiLayerImageView.ImageLayer layer,
                                                final Interpolator interpolator, final float... scaleX) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(scaleX);
        valueAnimator.setDuration(400)
                .setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
                float animatedValue = (float)updatedAnimation.getAnimatedValue();
                // scaleY is untouched, so it keeps whatever an earlier animator last wrote.
                layer.scaleX = animatedValue;
                imageView.notifyUpdate();
            }
        });
        return valueAnimator;
    }

    /**
     * Uses integer keyframes through ofInt, and its return type is ValueAnimator rather than
     * Animator, so callers can reach ValueAnimator methods.
     */
    protected final ValueAnimator animateLayerAlpha(final MultiLayerImageView imageView, final MultiLayerImageView.ImageLayer layer,
                                                    final int duration, final Interpolator interpolator, final int... alpha) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(alpha);
        valueAnimator.setDuration(duration)
                .setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator updatedAnimation) {
                int animatedValue = (int) updatedAnimation.getAnimatedValue();
                layer.setAlpha(animatedValue);
                imageView.notifyUpdate();
            }
        });
        return valueAnimator;
    }

    /**
     * All given animators start at once in an AnimatorSet, and each keeps its own duration and
     * interpolator.
     */
    protected static Animator playTogether(Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    public interface Callback {
        void onDone();
    }

    /**
     * Never assigned here; subclasses set it and call onDone.
     */
    protected Callback callback;

    /**
     * Null is accepted; an animator that is not running, such as one never started or already
     * finished, is left alone.
     */
    public static void cancelAnimator(final Animator animator){
        if (animator != null && animator.isRunning()){
            animator.cancel();
        }
    }
}
