package api.client;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.brown.fabk.theme.R;
import com.zenralix.theme.ui.widgets.MultiLayerImageView;

/**
 * Android fragment that builds a layered illustration on a MultiLayerImageView and plays one
 * chained intro animation, then reports completion through the callback.
 */
public final class GameTourFragment extends AnimatedFragment {

    /**
     * Static, so every instance shares it; each onCreateView overwrites it from the arguments
     * before any layout math uses it.
     */
    private static int topHeight = 0;

    public static GameTourFragment newInstance(Bundle args) {

        final GameTourFragment fragment = new GameTourFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement Callback leaves callback null; every later use
            // null-checks it, so the tour still plays but never reports done.
            callback = (Callback) activity;
        } catch (ClassCastException ignored) {
        }
    }

    View                              rootView;
    MultiLayerImageView               canvas;
    private MultiLayerImageView.ImageLayer    starLayer1;
    private MultiLayerImageView.ImageLayer    starLayer2;
    private MultiLayerImageView.ImageLayer    starLayer3;
    private MultiLayerImageView.ImageLayer    starLayer4;
    private MultiLayerImageView.ImageLayer    starLayer5;
    private MultiLayerImageView.ImageLayer    cloudLayerNear;
    private MultiLayerImageView.ImageLayer    cloudLayerFar;
    MultiLayerImageView.ImageLayer    phoneLayer;
    MultiLayerImageView.ImageOriginRectLayer lightLayer;
    private MultiLayerImageView.ImageMatrixRectLayer redLayer;
    private MultiLayerImageView.ImageMatrixRectLayer yellowLayer;
    private MultiLayerImageView.ImageLayer    sunLayer;
    MultiLayerImageView.ImageLayer    controllerLayer;
    private MultiLayerImageView.ImageLayer    lineLayer;
    MultiLayerImageView.ImageLayer    wireLayer;
    int                               canvasBottom;
    private int screenWidth;
    private int contentTop;
    private int leftOffset;
    private Animator animatorSet;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_tour, null);
        final Bundle bundle = getArguments();
        // getArguments() must be non-null; a missing key reads as 0 and places the content at the
        // very top.
        topHeight = bundle.getInt("EXTRA_TOP_HEIGHT");
        canvas = (MultiLayerImageView) rootView.findViewById(R.id.miv_canvas);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        canvas.setLayoutParams(lp);

        final Context context = getContext();
        final Resources resources = getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        final int canvasWidth = DensityUtil.dimenToPx(context, R.dimen.guide_tour_animation_canvas_width);
        // Centers the fixed-width design canvas on screen, e.g. a 1080 px screen and a 900 px
        // canvas give 90 px on each side; every x position below adds this.
        leftOffset = (screenWidth - canvasWidth) / 2;
        contentTop = topHeight;

        final int canvasHeight = DensityUtil.dpToPx(context, 380);
        // Baseline shared by the line, phone, light and yellow layers; the animations read it
        // again, so it must be set before the pre-draw action runs.
        canvasBottom = contentTop + canvasHeight + 0;
        final int yellowBottomOffset = DensityUtil.dpToPx(context, 5);
        Rect destRect;
        //线条
        Bitmap b1 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_line);
        int b1Left = DensityUtil.dpToPx(context, 29) + leftOffset;
        int b1Top = canvasBottom;
        destRect = new Rect(b1Left, b1Top, b1Left + DensityUtil.dpToPx(context, 268), b1Top + DensityUtil.dpToPx(context, 5));
        lineLayer = new MultiLayerImageView.ImageLayer(destRect, b1, 0);
        //中心点放在线条中心
        lineLayer.pivotOffsetX = DensityUtil.dpToPx(context, 268) / 2;
        // Starts collapsed so the line is hidden until its animation widens it.
        lineLayer.scaleX = 0f;
        canvas.addLayer(lineLayer);

        //电话
        Bitmap b2 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_phone);
        int b2Left = leftOffset + DensityUtil.dpToPx(context, 39);
        int b2Top = canvasBottom - DensityUtil.dpToPx(context, 29);
        destRect = new Rect(b2Left, b2Top, b2Left + DensityUtil.dpToPx(context, 248), b2Top + DensityUtil.dpToPx(context, 29));
        phoneLayer = new MultiLayerImageView.ImageLayer(destRect, b2, 255);
        // The rect is laid out 29 dp above the baseline and then shifted down by the same 29 dp,
        // so with zero height the phone sits flat on the line before PhoneMoveListener grows it
        // upward.
        phoneLayer.offset(0, DensityUtil.dpToPx(context, 29));
        phoneLayer.setSrcHeight(0);
        phoneLayer.setHeight(0);
        canvas.addLayer(phoneLayer);

        //灯
        Bitmap b3 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_light);
        lightLayer = new MultiLayerImageView.ImageOriginRectLayer(new Rect(0, 0, 0 + screenWidth, 0 + canvasBottom), b3, 255);
        // A dest top at the bottom of its own rect gives the light zero visible height;
        // LightUpdateListener raises the top toward 0.
        lightLayer.setDestTop(canvasBottom);
        canvas.addLayer(lightLayer);

        //黄色
        int b4Width = DensityUtil.dpToPx(context, 130);
        int b4Height = DensityUtil.dpToPx(context, 217);
        Bitmap b4 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_yellow);
        int b4Left = (screenWidth - b4Width) / 2 + 0;
        int b4Top = contentTop + DensityUtil.dpToPx(context, 129);
        destRect = new Rect(b4Left, b4Top, b4Left + b4Width, b4Top + b4Height);
        yellowLayer = new MultiLayerImageView.ImageMatrixRectLayer(destRect, b4, 255);
        yellowLayer.setDestTop(canvasBottom - yellowBottomOffset);
        // Top and bottom both at the baseline collapse the yellow card to zero height;
        // YellowUpdateListener grows it upward.
        yellowLayer.setDestBottom(canvasBottom - yellowBottomOffset);
        canvas.addLayer(yellowLayer);

        //红色
        Bitmap b5 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_red);
        // Same rect as yellow so the two cards swap in place during the flip.
        destRect = new Rect(b4Left, b4Top, b4Left + b4Width, b4Top + b4Height);
        redLayer = new MultiLayerImageView.ImageMatrixRectLayer(destRect, b5, 0);
        // Starts edge-on at -90 degrees and fully transparent; createRotateAnimator turns it into
        // view.
        redLayer.rotationY = -90;
        canvas.addLayer(redLayer);

        //太阳
        Bitmap b6 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_sun);
        int sunWidth = DensityUtil.dpToPx(context, 43);
        int sunHeight = DensityUtil.dpToPx(context, 43);
        int b6Left = DensityUtil.dpToPx(context, 262) + leftOffset;
        int b6Top = contentTop + DensityUtil.dpToPx(context, 18);
        destRect = new Rect(b6Left, b6Top, b6Left + sunWidth, b6Top + sunHeight);
        sunLayer = new MultiLayerImageView.ImageLayer(destRect, b6, 0);
        canvas.addLayer(sunLayer);

        //大云
        Bitmap b7 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_cloud);
        int cloudNearTop = contentTop + DensityUtil.dpToPx(context, 57);
        int cloudNearLeft = leftOffset + DensityUtil.dpToPx(context, 16);
        int cloudNearWidth = DensityUtil.dpToPx(context, 46);
        int cloudNearHeight = DensityUtil.dpToPx(context, 26);
        Rect b7Rect = new Rect(cloudNearLeft, cloudNearTop, cloudNearLeft + cloudNearWidth, cloudNearTop + cloudNearHeight);
        cloudLayerNear = new MultiLayerImageView.ImageLayer(b7Rect, b7, 0);
        canvas.addLayer(cloudLayerNear);

        //小云
        Bitmap b7_1 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_cloud);
        int cloudFarLeft = leftOffset + DensityUtil.dpToPx(context, 292);
        int cloudFarTop = contentTop + DensityUtil.dpToPx(context, 112);
        int cloudFarWidth = DensityUtil.dpToPx(context, 19);
        int cloudFarHeight = DensityUtil.dpToPx(context, 11);
        Rect b71Rect = new Rect(cloudFarLeft, cloudFarTop, cloudFarLeft + cloudFarWidth, cloudFarTop + cloudFarHeight);
        cloudLayerFar = new MultiLayerImageView.ImageLayer(b71Rect, b7_1, 0);
        canvas.addLayer(cloudLayerFar);

        //星星
        Bitmap b8 = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int b8Left = leftOffset + DensityUtil.dpToPx(context, 51);
        int b8Top = contentTop + DensityUtil.dpToPx(context, 6);
        int d = DensityUtil.dpToPx(context, 8);
        destRect = new Rect(b8Left, b8Top, b8Left + d, b8Top + d);
        starLayer5 = new MultiLayerImageView.ImageLayer(destRect, b8, 30);
        canvas.addLayer(starLayer5);

        //星星
        Bitmap b9 = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int b9Left = leftOffset + DensityUtil.dpToPx(context, 226);
        int b9Top = contentTop + DensityUtil.dpToPx(context, 22);
        int c = DensityUtil.dpToPx(context, 11);
        destRect = new Rect(b9Left, b9Top, b9Left + c, b9Top + c);
        starLayer4 = new MultiLayerImageView.ImageLayer(destRect, b9, 110);
        canvas.addLayer(starLayer4);

        //星星
        Bitmap b10 = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int b10Left = leftOffset + DensityUtil.dpToPx(context, 91);
        int b10Top = contentTop + DensityUtil.dpToPx(context, 60);
        int e = DensityUtil.dpToPx(context, 5);
        destRect = new Rect(b10Left, b10Top, b10Left + e, b10Top + e);
        starLayer3 = new MultiLayerImageView.ImageLayer(destRect, b10, 140);
        canvas.addLayer(starLayer3);

        //星星
        Bitmap b11 = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int b11Left = leftOffset + DensityUtil.dpToPx(context, 305);
        int b11Top = contentTop + DensityUtil.dpToPx(context, 83);
        int f = DensityUtil.dpToPx(context, 4);
        destRect = new Rect(b11Left, b11Top, b11Left + f, b11Top + f);
        starLayer2 = new MultiLayerImageView.ImageLayer(destRect, b11, 100);
        canvas.addLayer(starLayer2);

        //星星
        Bitmap b12 = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int b12Left = leftOffset + DensityUtil.dpToPx(context, 26);
        int b12Top = contentTop + DensityUtil.dpToPx(context, 115);
        int g = DensityUtil.dpToPx(context, 8);
        destRect = new Rect(b12Left, b12Top, b12Left + g, b12Top + g);
        starLayer1 = new MultiLayerImageView.ImageLayer(destRect, b12, 86);
        canvas.addLayer(starLayer1);

        //手柄
        Bitmap b13 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_controller);
        int b13_width = DensityUtil.dpToPx(context, 65);
        int b13_height = DensityUtil.dpToPx(context, 65);
        int b13Left = leftOffset + (canvasWidth - b13_width) / 2;
        // Starts at y=0; ControllerUpdateListener later moves it to the wire height.
        int b13Top = 0;
        destRect = new Rect(b13Left, b13Top, b13Left + b13_width, b13Top + b13_height);
        controllerLayer = new MultiLayerImageView.ImageLayer(destRect, b13, 0);
        canvas.addLayer(controllerLayer);

        //线
        Bitmap b14 = AppHelper.decodeBitmap(resources, R.drawable.tour_game_wire);
        int b14_width = DensityUtil.dpToPx(context, 65);
        // The wire height includes contentTop, so the wire reaches from the controller up past the
        // screen top whatever the top offset is.
        int b14_height = DensityUtil.dpToPx(context, 8) + contentTop;
        int b14Left = leftOffset + (canvasWidth - b13_width) / 2;
        // Stacks the wire directly above the controller, so its top is negative and it starts off
        // screen.
        int b14Top = controllerLayer.getTop() - b14_height;
        destRect = new Rect(b14Left, b14Top, b14Left + b14_width, b14Top + b14_height);
        wireLayer = new MultiLayerImageView.ImageLayer(destRect, b14, 0);
        wireLayer.setSrcHeight(b14_height);
        canvas.addLayer(wireLayer);

        // Deferred to pre-draw so the canvas exists in layout before the animation starts.
        AppHelper.addPreDrawAction(canvas, new Runnable() {
            @Override
            public void run() {
                final FragmentActivity activity = getActivity();
                int startDelay = 600;
                // Must equal the 5 dp yellowBottomOffset used in onCreateView, or the yellow card
                // would jump when its animation starts.
                final int yellowBottomOffset = DensityUtil.dpToPx(getActivity(), 5);
                final AnimatorSet set = new AnimatorSet();
                set.setStartDelay(startDelay);
                final Animator lineScaleY = playTogether(
                        animateLayerScaleX(canvas, lineLayer, reboundInterpolator, 0f, 1f),
                        animateLayerAlpha(canvas, lineLayer, 200, reboundInterpolator, 0, 126)
                );

                final int phoneSlideY = DensityUtil.dpToPx(getContext(), 29);
                // phoneLayer was already shifted down by 29 dp, so this recovers the top it was
                // laid out at.
                final int phoneSlideStart = phoneLayer.getTop() - phoneSlideY;
                //phone
                ValueAnimator phoneSlide = ValueAnimator.ofFloat(0, phoneSlideY);
                phoneSlide.setDuration(500).setInterpolator(reboundInterpolator);
                phoneSlide.addUpdateListener(new PhoneMoveListener(GameTourFragment.this, phoneSlideStart, phoneSlideY));

                //灯
                final int lightSrcHeight = lightLayer.getSrcHeight();
                // Moves the light's top edge from the baseline up to 0, revealing it upward.
                ValueAnimator lightAnim = ValueAnimator.ofInt(canvasBottom, 0);
                lightAnim.addUpdateListener(new LightUpdateListener(GameTourFragment.this, lightSrcHeight));
                lightAnim.setInterpolator(reboundInterpolator);
                lightAnim.setDuration(600);

                //yellow
                final int y1 = contentTop + DensityUtil.dpToPx(activity, 119);
                final int height = DensityUtil.dpToPx(activity, 217);
                final MultiLayerImageView.ImageMatrixRectLayer layer = yellowLayer;
                final int y2 = canvasBottom - yellowBottomOffset;
                // Three keyframes: the card rises at full height from the baseline to y2-height,
                // then settles at y1, which is 10 dp above its 129 dp layout top.
                final ValueAnimator yellowSlideUp = ValueAnimator.ofInt(y2, y2 - height, y1);
                yellowSlideUp.setDuration(600);
                yellowSlideUp.setInterpolator(overshootInterpolator);
                yellowSlideUp.addUpdateListener(new YellowUpdateListener(GameTourFragment.this, layer, y2, height));

                // Exactly five layers are passed, matching the fixed array size in
                // createLayerAnimators.
                final Animator[] stars = createLayerAnimators(starLayer1, starLayer2, starLayer5, starLayer3, starLayer4);

                AnimatorSet stones = new AnimatorSet();
                final Animator near = animateLayerY(canvas, cloudLayerNear, 1000, reboundInterpolator,
                        DensityUtil.dpToPx(getContext(), 87f), cloudLayerNear.getTop());
                final Animator far = animateLayerY(canvas, cloudLayerFar, 1000, reboundInterpolator,
                        DensityUtil.dpToPx(getContext(), 142f), cloudLayerFar.getTop());
                final Animator sun = animateLayerY(canvas, sunLayer, 1000, reboundInterpolator,
                        0, sunLayer.getTop());
                //top动画,alpha
                final ValueAnimator nearAlpha = createLayerAnimator(cloudLayerNear, 1000,
                        cloudLayerNear.getAlpha(), 255);
                final ValueAnimator farAlpha = createLayerAnimator(cloudLayerFar, 1000,
                        cloudLayerFar.getAlpha(), 255);
                final ValueAnimator sunAlpha = createLayerAnimator(sunLayer, 1000, sunLayer.getAlpha(), 255);
                //x动画,水平移动
                final Animator nearLoop = animateLayerX(canvas, cloudLayerNear, 8000, linearInterpolator,
                        cloudLayerNear.getLeft(), cloudLayerNear.getLeft() + 200);
                final Animator farLoop = animateLayerX(canvas, cloudLayerFar, 8000, linearInterpolator,
                        cloudLayerFar.getLeft(), cloudLayerFar.getLeft() - 130);

                stones.playTogether(near, far, sun, nearAlpha, farAlpha, sunAlpha);
                // The horizontal drift starts only after the vertical drop of the same cloud
                // finishes.
                stones.play(nearLoop).after(near);
                stones.play(farLoop).after(far);

                final ValueAnimator controllerDown;
                final ValueAnimator wireUp;
                final Bitmap b1 = AppHelper.decodeBitmap(getResources(), R.drawable.tour_game_red);
                final Bitmap b2 = AppHelper.decodeBitmap(getResources(), R.drawable.tour_game_purple);
                final Bitmap b3 = AppHelper.decodeBitmap(getResources(), R.drawable.tour_game_green);

                // Three flips alternate between the two cards: yellow to red, red to purple shown
                // on the yellow layer, then yellow to green shown on the red layer.
                final Animator anim11 = createRotateAnimator(yellowLayer, redLayer, b1);
                final Animator anim12 = createRotateAnimator(redLayer, yellowLayer, b2);
                final Animator anim13 = createRotateAnimator(yellowLayer, redLayer, b3);

                final int wireHeight = wireLayer.getHeight2();
                // Drops the controller from 0 to a top equal to the wire height, so it ends right
                // below the wire once the wire reaches 0.
                controllerDown = ValueAnimator.ofFloat(controllerLayer.getTop(), wireHeight);
                controllerDown.setDuration(600L).setInterpolator(reboundInterpolator);
                controllerDown.addUpdateListener(new ControllerUpdateListener(GameTourFragment.this));
                wireUp = ValueAnimator.ofFloat(wireLayer.getTop(), 0f);
                wireUp.setDuration(600L).setInterpolator(reboundInterpolator);
                wireUp.addUpdateListener(new WireUpdateListener(GameTourFragment.this));

                final ValueAnimator fade = ValueAnimator.ofInt(0, 255);
                fade.setDuration(200).setInterpolator(fastOutSlowInInterpolator);
                fade.addUpdateListener(new FadeUpdateListener(GameTourFragment.this));

                set.playTogether(stars);
                // Main chain: line, phone, light, yellow. The stars loop alongside it from the
                // start.
                set.playSequentially(lineScaleY, phoneSlide, lightAnim, yellowSlideUp);
                // The controller, wire and clouds all branch off the end of the phone slide, in
                // parallel with the light.
                set.play(playTogether(wireUp, controllerDown, fade)).after(phoneSlide);
                set.play(stones).after(phoneSlide);
                set.play(anim11).after(yellowSlideUp);
                set.play(anim12).after(anim11);
                set.play(anim13).after(anim12);

                // The end of the last flip marks the end of the whole tour.
                anim13.addListener(new TourAnimationListener(GameTourFragment.this));
                animatorSet = set;
                animatorSet.start();
            }
        });
        return rootView;
    }

    /**
     * Requires at least five layers; only the first five are used. Each pulses alpha from its
     * start value up to 255 and back, forever, with a random 1000 to 1500 ms period so the stars
     * twinkle out of step.
     */
    private Animator[] createLayerAnimators(MultiLayerImageView.Layer... layers) {
        Animator[] animators = new Animator[5];
        for (int i = 0; i < animators.length; i++) {
            final MultiLayerImageView.Layer layer = layers[i];
            final ValueAnimator animator = createLayerAnimator(layer, (int) (Math.random() * 500 + 1000),
                    layer.getAlpha(), 255, layer.getAlpha());
            // -1 is ValueAnimator.INFINITE; each period starts again from the first value.
            animator.setRepeatCount(-1);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animators[i] = animator;

        }
        return animators;
    }

    /**
     * The varargs values are alpha keyframes from 0 to 255, applied with deceleration.
     */
    private ValueAnimator createLayerAnimator(final MultiLayerImageView.Layer layer, int duration, int... values) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layer.setAlpha((int) animation.getAnimatedValue());
                canvas.notifyUpdate();
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(decelerateInterpolator);
        return animator;
    }

    /**
     * Card flip: layer1 turns edge-on over 80 ms and is hidden, then layer2 takes the new bitmap,
     * becomes opaque and turns in from -90 degrees over 450 ms with a 350 ms lead delay.
     */
    private Animator createRotateAnimator(final MultiLayerImageView.ImageMatrixRectLayer layer1, final MultiLayerImageView.ImageMatrixRectLayer layer2, final Bitmap bitmap) {
        AnimatorSet set = new AnimatorSet();
        ValueAnimator animator1 = ValueAnimator.ofInt(0, 90);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layer1.rotationY = (int) animation.getAnimatedValue();
                canvas.notifyUpdate();
            }
        });
        animator1.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                layer1.setAlpha(0);
                canvas.notifyUpdate();
            }
        });
        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(80);

        ValueAnimator animator2 = ValueAnimator.ofInt(-90, 0);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layer2.rotationY = (int) animation.getAnimatedValue();
                canvas.notifyUpdate();
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The swap happens at start, while layer2 is still edge-on, so the bitmap change
                // is not seen.
                layer2.setBitmap(bitmap);
                layer2.setAlpha(255);
                canvas.notifyUpdate();
            }

        });
        animator2.setDuration(450);
        animator2.setInterpolator(new TourInterpolator());
        set.playSequentially(animator1, animator2);
        set.setStartDelay(350);
        return set;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancels the chain so no update listeners touch the layers after removeAllLayers clears
        // them.
        cancelAnimator(animatorSet);
        if (canvas != null)
            canvas.removeAllLayers();
        callback = null;
    }

    /**
     * The first half accelerates quadratically from 0 to 1. The second half oscillates around 1 by
     * plus or minus 0.2 for one full sine period and ends back at 1, e.g. input 0.625 gives 1.2.
     */
    public static final class TourInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            if (input < 0.5) {
                return (float) Math.pow(2 * input, 2);
            } else {
                return (float) (1.0 + 0.2 * Math.sin((input - 0.5) * 4 * Math.PI));
            }
        }
    }

}
