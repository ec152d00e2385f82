/*
 * Plays a game-themed intro drawn as bitmap layers on a single MultiLayerImageView. onCreateView
 * decodes each bitmap and places it in pixels derived from dp offsets around a horizontally
 * centred canvas and a top inset passed in the arguments. Every layer except the five stars starts
 * hidden through zero alpha, zero scale, zero height or an edge-on turn. A pre-draw action then
 * builds one AnimatorSet that reveals them in a fixed order, and the listener classes in this
 * package write animated values back into the package-private layer fields. onDestroyView cancels
 * that set and clears the layers.
 */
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
 * The callback and the interpolators used below are not declared here and are inherited from
 * AnimatedFragment.
 */
public final class GameTourFragment extends AnimatedFragment {

    /**
     * Static, so the value read in onCreateView is shared by every instance of the class; after
     * that it is only copied into contentTop.
     */
    private static int topHeight = 0;

    /**
     * The bundle should hold EXTRA_TOP_HEIGHT, the pixel inset that onCreateView adds to most
     * vertical positions.
     */
    public static GameTourFragment newInstance(Bundle args) {

        final GameTourFragment fragment = new GameTourFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement Callback leaves callback as it was instead of
        // failing the attach.
        try {
            callback = (Callback) activity;
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * Fields without private are read and written by the listener classes in this package on every
     * animation frame.
     */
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
    /**
     * Baseline y in pixels, contentTop plus 380 dp; the line lies on it and the phone, light and
     * yellow card grow up from it.
     */
    int                               canvasBottom;
    private int screenWidth;
    private int contentTop;
    private int leftOffset;
    /**
     * Kept so onDestroyView can cancel the whole sequence; it stays null if the pre-draw action
     * never ran.
     */
    private Animator animatorSet;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_tour, null);
        final Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when the key is absent, which puts the content at the very top
        // of the view.
        topHeight = bundle.getInt("EXTRA_TOP_HEIGHT");
        canvas = (MultiLayerImageView) rootView.findViewById(R.id.miv_canvas);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        canvas.setLayoutParams(lp);

        final Context context = getContext();
        final Resources resources = getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        final int canvasWidth = DensityUtil.dimenToPx(context, R.dimen.guide_tour_animation_canvas_width);
        // Centres the canvas-width design: a 1080 px screen and a 900 px canvas give leftOffset
        // 90, which is added to most horizontal dp offsets below.
        leftOffset = (screenWidth - canvasWidth) / 2;
        contentTop = topHeight;

        final int canvasHeight = DensityUtil.dpToPx(context, 380);
        canvasBottom = contentTop + canvasHeight + 0;
        // Keeps the collapsed card 5 dp above the baseline, so it rises from just above the line.
        final int yellowBottomOffset = DensityUtil.dpToPx(context, 5);
        Rect destRect;
        //线条
        Bitmap lineBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_line);
        int lineLeft = DensityUtil.dpToPx(context, 29) + leftOffset;
        int lineTop = canvasBottom;
        // The line is 268 dp wide and 5 dp tall, with its top on canvasBottom, so it lies just
        // under the baseline.
        destRect = new Rect(lineLeft, lineTop, lineLeft + DensityUtil.dpToPx(context, 268), lineTop + DensityUtil.dpToPx(context, 5));
        lineLayer = new MultiLayerImageView.ImageLayer(destRect, lineBitmap, 0);
        //中心点放在线条中心
        lineLayer.pivotOffsetX = DensityUtil.dpToPx(context, 268) / 2;
        // With scaleX 0 and alpha 0 the line stays invisible until lineGrow scales it out around
        // the centre pivot.
        lineLayer.scaleX = 0f;
        canvas.addLayer(lineLayer);

        //电话
        Bitmap phoneBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_phone);
        int phoneLeft = leftOffset + DensityUtil.dpToPx(context, 39);
        int phoneTop = canvasBottom - DensityUtil.dpToPx(context, 29);
        destRect = new Rect(phoneLeft, phoneTop, phoneLeft + DensityUtil.dpToPx(context, 248), phoneTop + DensityUtil.dpToPx(context, 29));
        phoneLayer = new MultiLayerImageView.ImageLayer(destRect, phoneBitmap, 255);
        // The rect spans the 29 dp above the baseline. Offsetting it by the same 29 dp and zeroing
        // both heights hides it, so PhoneMoveListener can grow it back from the baseline.
        phoneLayer.offset(0, DensityUtil.dpToPx(context, 29));
        phoneLayer.setSrcHeight(0);
        phoneLayer.setHeight(0);
        canvas.addLayer(phoneLayer);

        //灯
        Bitmap lightBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_light);
        lightLayer = new MultiLayerImageView.ImageOriginRectLayer(new Rect(0, 0, 0 + screenWidth, 0 + canvasBottom), lightBitmap, 255);
        // The light spans the full width from y 0 to the baseline; moving its dest top onto
        // canvasBottom leaves it zero high until lightAnim lifts it.
        lightLayer.setDestTop(canvasBottom);
        canvas.addLayer(lightLayer);

        //黄色
        int cardWidth = DensityUtil.dpToPx(context, 130);
        int cardHeight = DensityUtil.dpToPx(context, 217);
        Bitmap yellowBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_yellow);
        // The card is centred on the full screen width instead of being offset by leftOffset.
        int cardLeft = (screenWidth - cardWidth) / 2 + 0;
        int cardTop = contentTop + DensityUtil.dpToPx(context, 129);
        destRect = new Rect(cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight);
        yellowLayer = new MultiLayerImageView.ImageMatrixRectLayer(destRect, yellowBitmap, 255);
        // The layout rect puts the card 129 dp below contentTop, but its top and bottom are then
        // both set 5 dp above the baseline, collapsing it to zero height for yellowSlideUp.
        yellowLayer.setDestTop(canvasBottom - yellowBottomOffset);
        yellowLayer.setDestBottom(canvasBottom - yellowBottomOffset);
        canvas.addLayer(yellowLayer);

        //红色
        Bitmap redBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_red);
        destRect = new Rect(cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight);
        redLayer = new MultiLayerImageView.ImageMatrixRectLayer(destRect, redBitmap, 0);
        // Red shares the yellow card's rect and starts transparent and turned -90 degrees,
        // edge-on, until the first flip brings it in.
        redLayer.rotationY = -90;
        canvas.addLayer(redLayer);

        //太阳
        Bitmap sunBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_sun);
        int sunWidth = DensityUtil.dpToPx(context, 43);
        int sunHeight = DensityUtil.dpToPx(context, 43);
        int sunLeft = DensityUtil.dpToPx(context, 262) + leftOffset;
        int sunTop = contentTop + DensityUtil.dpToPx(context, 18);
        destRect = new Rect(sunLeft, sunTop, sunLeft + sunWidth, sunTop + sunHeight);
        // The sun and both clouds start at alpha 0; the sky set fades them in while moving them
        // onto these tops.
        sunLayer = new MultiLayerImageView.ImageLayer(destRect, sunBitmap, 0);
        canvas.addLayer(sunLayer);

        //大云
        Bitmap cloudNearBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_cloud);
        int cloudNearTop = contentTop + DensityUtil.dpToPx(context, 57);
        int cloudNearLeft = leftOffset + DensityUtil.dpToPx(context, 16);
        int cloudNearWidth = DensityUtil.dpToPx(context, 46);
        int cloudNearHeight = DensityUtil.dpToPx(context, 26);
        Rect cloudNearRect = new Rect(cloudNearLeft, cloudNearTop, cloudNearLeft + cloudNearWidth, cloudNearTop + cloudNearHeight);
        cloudLayerNear = new MultiLayerImageView.ImageLayer(cloudNearRect, cloudNearBitmap, 0);
        canvas.addLayer(cloudLayerNear);

        //小云
        Bitmap cloudFarBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_cloud);
        int cloudFarLeft = leftOffset + DensityUtil.dpToPx(context, 292);
        int cloudFarTop = contentTop + DensityUtil.dpToPx(context, 112);
        int cloudFarWidth = DensityUtil.dpToPx(context, 19);
        int cloudFarHeight = DensityUtil.dpToPx(context, 11);
        Rect cloudFarRect = new Rect(cloudFarLeft, cloudFarTop, cloudFarLeft + cloudFarWidth, cloudFarTop + cloudFarHeight);
        cloudLayerFar = new MultiLayerImageView.ImageLayer(cloudFarRect, cloudFarBitmap, 0);
        canvas.addLayer(cloudLayerFar);

        //星星
        Bitmap star5Bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int star5Left = leftOffset + DensityUtil.dpToPx(context, 51);
        int star5Top = contentTop + DensityUtil.dpToPx(context, 6);
        int star5Size = DensityUtil.dpToPx(context, 8);
        destRect = new Rect(star5Left, star5Top, star5Left + star5Size, star5Top + star5Size);
        // Each star keeps its own base alpha; createTwinkleAnimators pulses it to 255 and back.
        starLayer5 = new MultiLayerImageView.ImageLayer(destRect, star5Bitmap, 30);
        canvas.addLayer(starLayer5);

        //星星
        Bitmap star4Bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int star4Left = leftOffset + DensityUtil.dpToPx(context, 226);
        int star4Top = contentTop + DensityUtil.dpToPx(context, 22);
        int star4Size = DensityUtil.dpToPx(context, 11);
        destRect = new Rect(star4Left, star4Top, star4Left + star4Size, star4Top + star4Size);
        starLayer4 = new MultiLayerImageView.ImageLayer(destRect, star4Bitmap, 110);
        canvas.addLayer(starLayer4);

        //星星
        Bitmap star3Bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int star3Left = leftOffset + DensityUtil.dpToPx(context, 91);
        int star3Top = contentTop + DensityUtil.dpToPx(context, 60);
        int star3Size = DensityUtil.dpToPx(context, 5);
        destRect = new Rect(star3Left, star3Top, star3Left + star3Size, star3Top + star3Size);
        starLayer3 = new MultiLayerImageView.ImageLayer(destRect, star3Bitmap, 140);
        canvas.addLayer(starLayer3);

        //星星
        Bitmap star2Bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int star2Left = leftOffset + DensityUtil.dpToPx(context, 305);
        int star2Top = contentTop + DensityUtil.dpToPx(context, 83);
        int star2Size = DensityUtil.dpToPx(context, 4);
        destRect = new Rect(star2Left, star2Top, star2Left + star2Size, star2Top + star2Size);
        starLayer2 = new MultiLayerImageView.ImageLayer(destRect, star2Bitmap, 100);
        canvas.addLayer(starLayer2);

        //星星
        Bitmap star1Bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int star1Left = leftOffset + DensityUtil.dpToPx(context, 26);
        int star1Top = contentTop + DensityUtil.dpToPx(context, 115);
        int star1Size = DensityUtil.dpToPx(context, 8);
        destRect = new Rect(star1Left, star1Top, star1Left + star1Size, star1Top + star1Size);
        starLayer1 = new MultiLayerImageView.ImageLayer(destRect, star1Bitmap, 86);
        canvas.addLayer(starLayer1);

        //手柄
        Bitmap controllerBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_controller);
        int controllerWidth = DensityUtil.dpToPx(context, 65);
        int controllerHeight = DensityUtil.dpToPx(context, 65);
        // Centred within the canvas: a 900 px canvas and a 195 px controller put it 352 px past
        // leftOffset.
        int controllerLeft = leftOffset + (canvasWidth - controllerWidth) / 2;
        // Top 0 places the controller at the top edge of the view, above contentTop;
        // controllerDown lowers it later.
        int controllerTop = 0;
        destRect = new Rect(controllerLeft, controllerTop, controllerLeft + controllerWidth, controllerTop + controllerHeight);
        controllerLayer = new MultiLayerImageView.ImageLayer(destRect, controllerBitmap, 0);
        canvas.addLayer(controllerLayer);

        //线
        Bitmap wireBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_game_wire);
        int wireWidth = DensityUtil.dpToPx(context, 65);
        int wireHeight = DensityUtil.dpToPx(context, 8) + contentTop;
        int wireLeft = leftOffset + (canvasWidth - controllerWidth) / 2;
        // The wire is 8 dp plus contentTop tall and ends exactly at the controller's top of 0, so
        // it starts wholly above the view.
        int wireTop = controllerLayer.getTop() - wireHeight;
        destRect = new Rect(wireLeft, wireTop, wireLeft + wireWidth, wireTop + wireHeight);
        wireLayer = new MultiLayerImageView.ImageLayer(destRect, wireBitmap, 0);
        wireLayer.setSrcHeight(wireHeight);
        canvas.addLayer(wireLayer);

        // The animation graph is built in a pre-draw action on the canvas and reads layer
        // positions, such as getTop, left by the setup above.
        AppHelper.addPreDrawAction(canvas, new Runnable() {
            @Override
            public void run() {
                final FragmentActivity activity = getActivity();
                int startDelay = 600;
                final int yellowBottomOffset = DensityUtil.dpToPx(getActivity(), 5);
                final AnimatorSet set = new AnimatorSet();
                // The 600 ms delay holds back the whole set, the stars included.
                set.setStartDelay(startDelay);
                // The line scales from 0 to 1 while fading to alpha 126 rather than full opacity.
                final Animator lineGrow = playTogether(
                        animateLayerScaleX(canvas, lineLayer, reboundInterpolator, 0f, 1f),
                        animateLayerAlpha(canvas, lineLayer, 200, reboundInterpolator, 0, 126)
                );

                final int phoneSlideY = DensityUtil.dpToPx(getContext(), 29);
                // This is the top the phone has once it is 29 dp tall; PhoneMoveListener raises it
                // toward this value as the height grows.
                final int phoneSlideStart = phoneLayer.getTop() - phoneSlideY;
                //phone
                ValueAnimator phoneSlide = ValueAnimator.ofFloat(0, phoneSlideY);
                phoneSlide.setDuration(500).setInterpolator(reboundInterpolator);
                phoneSlide.addUpdateListener(new PhoneMoveListener(GameTourFragment.this, phoneSlideStart, phoneSlideY));

                //灯
                final int lightSrcHeight = lightLayer.getSrcHeight();
                // Animates the light's dest top from the baseline up to 0; LightUpdateListener
                // moves the source top in proportion.
                ValueAnimator lightAnim = ValueAnimator.ofInt(canvasBottom, 0);
                lightAnim.addUpdateListener(new LightUpdateListener(GameTourFragment.this, lightSrcHeight));
                lightAnim.setInterpolator(reboundInterpolator);
                lightAnim.setDuration(600);

                //yellow
                final int yellowEndTop = contentTop + DensityUtil.dpToPx(activity, 119);
                final int yellowHeight = DensityUtil.dpToPx(activity, 217);
                // The middle keyframe is 5 + 217 dp above the baseline, i.e. contentTop + 158 dp,
                // the point where the card first reaches full height.
                final int yellowStartTop = canvasBottom - yellowBottomOffset;
                // Three keyframes: the card rises at full height from the baseline to
                // yellowStartTop-yellowHeight, then settles at yellowEndTop, which is 10 dp above its
                // 129 dp layout top.
                final ValueAnimator yellowSlideUp = ValueAnimator.ofInt(yellowStartTop, yellowStartTop - yellowHeight, yellowEndTop);
                yellowSlideUp.setDuration(600);
                yellowSlideUp.setInterpolator(overshootInterpolator);
                yellowSlideUp.addUpdateListener(new YellowUpdateListener(GameTourFragment.this, yellowLayer, yellowStartTop, yellowHeight));

                // Exactly five layers are passed, matching the fixed array size in
                // createTwinkleAnimators.
                final Animator[] stars = createTwinkleAnimators(starLayer1, starLayer2, starLayer5, starLayer3, starLayer4);

                // The sun and clouds drop onto their layout tops over 1000 ms while fading from
                // alpha 0 to 255. Each cloud then drifts sideways for 8 s, the near one 200 px
                // right and the far one 130 px left, starting once its own descent ends.
                AnimatorSet sky = new AnimatorSet();
                final Animator near = animateLayerY(canvas, cloudLayerNear, 1000, reboundInterpolator,
                        DensityUtil.dpToPx(getContext(), 87f), cloudLayerNear.getTop());
                final Animator far = animateLayerY(canvas, cloudLayerFar, 1000, reboundInterpolator,
                        DensityUtil.dpToPx(getContext(), 142f), cloudLayerFar.getTop());
                final Animator sun = animateLayerY(canvas, sunLayer, 1000, reboundInterpolator,
                        0, sunLayer.getTop());
                //top动画,alpha
                final ValueAnimator nearAlpha = createAlphaAnimator(cloudLayerNear, 1000,
                        cloudLayerNear.getAlpha(), 255);
                final ValueAnimator farAlpha = createAlphaAnimator(cloudLayerFar, 1000,
                        cloudLayerFar.getAlpha(), 255);
                final ValueAnimator sunAlpha = createAlphaAnimator(sunLayer, 1000, sunLayer.getAlpha(), 255);
                //x动画,水平移动
                final Animator nearLoop = animateLayerX(canvas, cloudLayerNear, 8000, linearInterpolator,
                        cloudLayerNear.getLeft(), cloudLayerNear.getLeft() + 200);
                final Animator farLoop = animateLayerX(canvas, cloudLayerFar, 8000, linearInterpolator,
                        cloudLayerFar.getLeft(), cloudLayerFar.getLeft() - 130);

                sky.playTogether(near, far, sun, nearAlpha, farAlpha, sunAlpha);
                sky.play(nearLoop).after(near);
                sky.play(farLoop).after(far);

                final ValueAnimator controllerDown;
                final ValueAnimator wireUp;
                // Each flip turns out the layer currently shown and turns in the other with a new
                // bitmap, so the two card layers take turns: yellow to red, red to purple on the
                // yellow layer, then yellow to green on the red layer.
                final Bitmap redBitmap = AppHelper.decodeBitmap(getResources(), R.drawable.tour_game_red);
                final Bitmap purpleBitmap = AppHelper.decodeBitmap(getResources(), R.drawable.tour_game_purple);
                final Bitmap greenBitmap = AppHelper.decodeBitmap(getResources(), R.drawable.tour_game_green);

                final Animator flipToRed = createRotateAnimator(yellowLayer, redLayer, redBitmap);
                final Animator flipToPurple = createRotateAnimator(redLayer, yellowLayer, purpleBitmap);
                final Animator flipToGreen = createRotateAnimator(yellowLayer, redLayer, greenBitmap);

                final int wireHeight = wireLayer.getHeight();
                // Controller and wire both travel wireHeight pixels in 600 ms with the same
                // interpolator and start together, so the wire's bottom stays on the controller's
                // top. The controller ends at contentTop + 8 dp.
                controllerDown = ValueAnimator.ofFloat(controllerLayer.getTop(), wireHeight);
                controllerDown.setDuration(600L).setInterpolator(reboundInterpolator);
                controllerDown.addUpdateListener(new ControllerUpdateListener(GameTourFragment.this));
                wireUp = ValueAnimator.ofFloat(wireLayer.getTop(), 0f);
                wireUp.setDuration(600L).setInterpolator(reboundInterpolator);
                wireUp.addUpdateListener(new WireUpdateListener(GameTourFragment.this));

                // The controller and wire are fully transparent until this 200 ms fade, which runs
                // alongside their descent.
                final ValueAnimator fade = ValueAnimator.ofInt(0, 255);
                fade.setDuration(200).setInterpolator(fastOutSlowInInterpolator);
                fade.addUpdateListener(new FadeUpdateListener(GameTourFragment.this));

                // The stars start with the set and repeat forever. Line, phone, light and yellow
                // card play one after another. Once the phone finishes, the controller drop and
                // the sky run alongside the light. The three flips follow the yellow card, each
                // after the previous one.
                set.playTogether(stars);
                set.playSequentially(lineGrow, phoneSlide, lightAnim, yellowSlideUp);
                set.play(playTogether(wireUp, controllerDown, fade)).after(phoneSlide);
                set.play(sky).after(phoneSlide);
                set.play(flipToRed).after(yellowSlideUp);
                set.play(flipToPurple).after(flipToRed);
                set.play(flipToGreen).after(flipToPurple);

                // The listener goes on the last flip, the final step of the timed sequence.
                flipToGreen.addListener(new GameTourEndListener(GameTourFragment.this));
                animatorSet = set;
                animatorSet.start();
            }
        });
        return rootView;
    }

    private Animator[] createTwinkleAnimators(MultiLayerImageView.Layer... layers) {
        // The size is fixed at five: fewer layers throw ArrayIndexOutOfBoundsException and extra
        // ones are ignored.
        Animator[] animators = new Animator[5];
        for (int i = 0; i < animators.length; i++) {
            final MultiLayerImageView.Layer layer = layers[i];
            // Each star gets a random period in [1000, 1500) ms and pulses from its base alpha to
            // 255 and back, so the stars blink out of step.
            final ValueAnimator animator = createAlphaAnimator(layer, (int) (Math.random() * 500 + 1000),
                    layer.getAlpha(), 255, layer.getAlpha());
            // Each period starts again from the first value.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animators[i] = animator;

        }
        return animators;
    }

    /**
     * The values are keyframes for ValueAnimator.ofInt; each frame writes the alpha to the layer
     * and refreshes the canvas.
     */
    private ValueAnimator createAlphaAnimator(final MultiLayerImageView.Layer layer, int duration, int... values) {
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
     * Card flip: fromLayer turns edge-on over 80 ms and is hidden, then toLayer takes the new
     * bitmap, becomes opaque and turns in from -90 degrees over 450 ms with a 350 ms lead delay.
     */
    private Animator createRotateAnimator(final MultiLayerImageView.ImageMatrixRectLayer fromLayer, final MultiLayerImageView.ImageMatrixRectLayer toLayer, final Bitmap bitmap) {
        AnimatorSet set = new AnimatorSet();
        ValueAnimator turnOut = ValueAnimator.ofInt(0, 90);
        turnOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fromLayer.rotationY = (int) animation.getAnimatedValue();
                canvas.notifyUpdate();
            }
        });
        turnOut.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the layer once it is edge-on keeps it out of view at 90 degrees; only a
                // later flip restores its alpha, when it turns in.
                fromLayer.setAlpha(0);
                canvas.notifyUpdate();
            }
        });
        turnOut.setInterpolator(new LinearInterpolator());
        turnOut.setDuration(80);

        ValueAnimator turnIn = ValueAnimator.ofInt(-90, 0);
        turnIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                toLayer.rotationY = (int) animation.getAnimatedValue();
                canvas.notifyUpdate();
            }
        });
        turnIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The swap happens at start, while toLayer is still edge-on, so the bitmap change
                // is not seen.
                toLayer.setBitmap(bitmap);
                toLayer.setAlpha(255);
                canvas.notifyUpdate();
            }

        });
        turnIn.setDuration(450);
        // TourInterpolator overshoots in its second half, so the card swings about 18 degrees past
        // flat each way before settling at 0.
        turnIn.setInterpolator(new TourInterpolator());
        set.playSequentially(turnOut, turnIn);
        // The delay applies before every flip, so consecutive flips are spaced 350 ms apart.
        set.setStartDelay(350);
        return set;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the layers and the callback after cancelling keeps late frames and end
        // listeners from touching a destroyed view's state.
        cancelAnimator(animatorSet);
        if (canvas != null)
            canvas.removeAllLayers();
        callback = null;
    }

    /**
     * Quadratic ease-in reaching 1 at input 0.5, then one full sine wobble of amplitude 0.2: 1.2
     * at 0.625, 0.8 at 0.875, and exactly 1 again at 1.0.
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
