/*
 * Builds a tour page that draws two posters, several items and five stars as layers on one
 * MultiLayerImageView, with two text labels over it, then animates them in. onCreateView inflates
 * the view and adds every layer in its starting state (scale 0, zero source height, or a 0 last
 * constructor argument for layers whose alpha later rises from 0). The canvas pre-draw action then
 * builds a one-shot main AnimatorSet and a looping sparkle set and keeps both in fields. The
 * poster update listeners read rootView, canvas and the two poster layers, which is why those
 * fields are package-visible. onDestroyView cancels both sets, removes the layers and clears
 * callback.
 */
package api.client;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brown.fabk.theme.R;
import com.zenralix.theme.ui.widgets.MultiLayerImageView;

public final class SocialTourFragment extends AnimatedFragment {
    View rootView;
    MultiLayerImageView canvas;
    MultiLayerImageView.ImageLayer workPosterLayer;
    MultiLayerImageView.ImageLayer lifePosterLayer;
    private TextView workText;
    private TextView lifeText;
    private MultiLayerImageView.ImageLayer folderLayer;
    private MultiLayerImageView.ImageLayer widgetLayer;
    private MultiLayerImageView.ImageLayer widgetShadowLayer;
    private MultiLayerImageView.ImageLayer paperLayer;
    private MultiLayerImageView.ImageLayer umbrellaLayer;
    /**
     * Top offset from the EXTRA_TOP_HEIGHT argument; every layer's top and both labels' top
     * margins add it, so layers and labels shift down together.
     */
    private int topInset;
    /**
     * Stays null until the canvas pre-draw action runs, so onDestroyView can receive null here if
     * the view never drew.
     */
    private Animator mainAnimator = null;
    private Animator sparkleAnimator = null;
    private MultiLayerImageView.ImageLayer sparkleLayer1;
    private MultiLayerImageView.ImageLayer sparkleLayer2;
    private MultiLayerImageView.ImageLayer sparkleLayer3;
    private MultiLayerImageView.ImageLayer sparkleLayer4;
    private MultiLayerImageView.ImageLayer sparkleLayer5;
    private MultiLayerImageView.ImageLayer workPosterShadowLayer;

    /**
     * The Bundle needs an int under EXTRA_TOP_HEIGHT; Bundle.getInt returns 0 for a missing key,
     * and creating the fragment without arguments makes getArguments() return null in
     * onCreateView.
     */
    public static SocialTourFragment newInstance(final Bundle args) {
        final SocialTourFragment fragment = new SocialTourFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement Callback, the cast throws, the exception is
            // swallowed and callback is not assigned here, so code reading callback has to allow
            // for null.
            callback = ((Callback) activity);
        } catch (ClassCastException e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflating with a null root drops the layout's root layout parameters, which is why
        // explicit FrameLayout parameters are set just below.
        rootView = inflater.inflate(R.layout.social_tour_layout, null);
        topInset = getArguments().getInt("EXTRA_TOP_HEIGHT");

        // Width is fixed to the canvas width dimension and height matches the parent; gravity
        // CENTER centres that fixed-width column horizontally.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dimenToPx(getActivity(), R.dimen.guide_tour_animation_canvas_width), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        rootView.setLayoutParams(lp);

        canvas = (MultiLayerImageView) rootView.findViewById(R.id.miv_canvas);
        lifeText = (TextView) rootView.findViewById(R.id.tv_life);
        workText = (TextView) rootView.findViewById(R.id.tv_work);
        // The labels get the same topInset offset that the layers add to their tops, which keeps
        // text and drawing aligned.
        addTopMargin(lifeText, topInset);
        addTopMargin(workText, topInset);

        Context context = getContext();
        final Resources resources = context.getResources();
        final int canvasWidth = DensityUtil.dimenToPx(context, R.dimen.guide_tour_animation_canvas_width);
        DensityUtil.dimenToPx(context, R.dimen.guide_tour_animation_canvas_height);

        // One decoded star bitmap is shared by all five sparkle layers; only their frames differ.
        final Bitmap starBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_star);
        int starWidth = DensityUtil.dpToPx(context, 8);
        int left = DensityUtil.dpToPx(context, 16);
        int top = topInset + DensityUtil.dpToPx(context, 116);
        // Each star frame is a square of side starWidth; for this one the corner sits 16dp from
        // the left and 116dp below the inset, giving an 8dp by 8dp square.
        Rect frame = new Rect(left, top, left + starWidth, top + starWidth);
        sparkleLayer1 = new MultiLayerImageView.ImageLayer(frame, starBitmap, 0);
        canvas.addLayer(sparkleLayer1);

        starWidth = DensityUtil.dpToPx(context, 8);
        left = DensityUtil.dpToPx(context, 64);
        top = topInset + DensityUtil.dpToPx(context, 18);
        frame = new Rect(left, top, left + starWidth, top + starWidth);
        sparkleLayer2 = new MultiLayerImageView.ImageLayer(frame, starBitmap, 0);
        canvas.addLayer(sparkleLayer2);

        starWidth = DensityUtil.dpToPx(context, 5);
        left = DensityUtil.dpToPx(context, 112);
        top = topInset + DensityUtil.dpToPx(context, 36);
        frame = new Rect(left, top, left + starWidth, top + starWidth);
        sparkleLayer3 = new MultiLayerImageView.ImageLayer(frame, starBitmap, 0);
        canvas.addLayer(sparkleLayer3);

        starWidth = DensityUtil.dpToPx(context, 8);
        left = DensityUtil.dpToPx(context, 188);
        top = topInset + DensityUtil.dpToPx(context, 8);
        frame = new Rect(left, top, left + starWidth, top + starWidth);
        sparkleLayer4 = new MultiLayerImageView.ImageLayer(frame, starBitmap, 0);
        canvas.addLayer(sparkleLayer4);

        starWidth = DensityUtil.dpToPx(context, 4);
        left = DensityUtil.dpToPx(context, 296);
        top = topInset + DensityUtil.dpToPx(context, 100);
        frame = new Rect(left, top, left + starWidth, top + starWidth);
        sparkleLayer5 = new MultiLayerImageView.ImageLayer(frame, starBitmap, 0);
        canvas.addLayer(sparkleLayer5);
        {
            Bitmap bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_umbrella);
            int width = DensityUtil.dpToPx(context, 96);
            int height = DensityUtil.dpToPx(context, 75);
            top = topInset + DensityUtil.dpToPx(context, 16);
            // 136 + 48 puts the umbrella's left edge at 184dp; with a width of 96dp its right edge
            // reaches 280dp.
            left = DensityUtil.dpToPx(context, 136 + 48);
            frame = new Rect(left, top, left + width, top + height);
            umbrellaLayer = new MultiLayerImageView.ImageLayer(frame, bitmap, 255);
            // A pivot of (0, height) is the bottom-left corner, so when scale later goes from 0.2
            // to 1 the umbrella grows up and to the right from that corner.
            umbrellaLayer.pivotOffsetX = 0;
            umbrellaLayer.pivotOffsetY = height;
            umbrellaLayer.scaleX = 0;
            umbrellaLayer.scaleY = 0;
            canvas.addLayer(umbrellaLayer);
        }
        {
            Bitmap bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_life_poster);
            int width = DensityUtil.dpToPx(context, 144);
            int height = DensityUtil.dpToPx(context, 99);
            top = topInset + DensityUtil.dpToPx(context, 66);
            // Centres the poster horizontally: with a 144dp poster, a 360dp canvas gives a left of
            // 108dp.
            left = (canvasWidth - width) / 2;
            // The frame has equal top and bottom (top + height), so the layer starts as a
            // zero-height strip on the poster's final bottom edge, 165dp below the inset.
            frame = new Rect(left, top + height, left + width, top + height);
            lifePosterLayer = new MultiLayerImageView.ImageLayer(frame, bitmap, 255);
            lifePosterLayer.setSrcRange(0, height);
            // Source height 0 matches the empty frame; LifePosterAnimListener raises the source
            // height and the frame height together, up to the 99dp range set above.
            lifePosterLayer.setSrcHeight(0);
            canvas.addLayer(lifePosterLayer);
        }

        {
            Bitmap bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_work_poster_shadow);
            int width = DensityUtil.dpToPx(context, 271);
            int height = DensityUtil.dpToPx(context, 5);
            top = topInset + DensityUtil.dpToPx(context, 352);
            left = (canvasWidth - width) / 2;
            frame = new Rect(left, top, left + width, top + height);
            workPosterShadowLayer = new MultiLayerImageView.ImageLayer(frame, bitmap, 0);
            // A pivot at half the width with scaleX 0 makes the shadow widen outward from its
            // centre; scaleY is never changed, so only its width animates.
            workPosterShadowLayer.pivotOffsetX = width / 2;
            workPosterShadowLayer.scaleX = 0;
            canvas.addLayer(workPosterShadowLayer);
        }

        {
            Bitmap bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_work_poster);
            int width = DensityUtil.dpToPx(context, 216);
            int height = DensityUtil.dpToPx(context, 189);
            top = topInset + DensityUtil.dpToPx(context, 165);
            left = (canvasWidth - width) / 2;
            // As with the life poster, this starts as a zero-height strip: 165 + 189 puts it at
            // 354dp below the inset, inside the 5dp shadow strip that starts at 352dp.
            frame = new Rect(left, top + height, left + width, top + height);
            workPosterLayer = new MultiLayerImageView.ImageLayer(frame, bitmap, 255);
            workPosterLayer.setSrcRange(0, height);
            workPosterLayer.setSrcHeight(0);
            canvas.addLayer(workPosterLayer);
        }

        // Shared by both widget shadows
        final Bitmap shadowBitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_widget_shadow);
        {
            int width = DensityUtil.dpToPx(context, 75);
            int height = DensityUtil.dpToPx(context, 11);
            top = topInset + DensityUtil.dpToPx(context, 365);
            left = DensityUtil.dpToPx(context, 27);
            frame = new Rect(left, top, left + width, top + height);
            widgetShadowLayer = new MultiLayerImageView.ImageLayer(frame, shadowBitmap, 0);
            // A centre pivot makes the shadow grow evenly in both directions as its scale rises.
            widgetShadowLayer.pivotOffsetX = widgetShadowLayer.getWidth() / 2;
            widgetShadowLayer.pivotOffsetY = widgetShadowLayer.getHeight() / 2;
            widgetShadowLayer.scaleY = 0;
            widgetShadowLayer.scaleX = 0;
            canvas.addLayer(widgetShadowLayer);
        }

        {
            Bitmap bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_paper);
            int width = DensityUtil.dpToPx(context, 63);
            int height = DensityUtil.dpToPx(context, 69);
            left = DensityUtil.dpToPx(context, 27);
            // The paper spans 303 to 372dp below the inset, so its bottom lands inside the widget
            // shadow's 365 to 376dp band, at the same 27dp left edge.
            top = topInset + DensityUtil.dpToPx(context, 303);
            frame = new Rect(left, top, left + width, top + height);
            paperLayer = new MultiLayerImageView.ImageLayer(frame, bitmap, 255);
            // The pivot offsets are taken from widgetShadowLayer's size (75 by 11dp), not from the
            // paper's own 63 by 69dp.
            paperLayer.pivotOffsetX = widgetShadowLayer.getWidth() / 2;
            paperLayer.pivotOffsetY = widgetShadowLayer.getHeight() / 2;
            paperLayer.scaleY = 0;
            paperLayer.scaleX = 0;
            canvas.addLayer(paperLayer);
        }
        {
            int width = DensityUtil.dpToPx(context, 75);
            int height = DensityUtil.dpToPx(context, 11);
            top = topInset + DensityUtil.dpToPx(context, 388);
            // This second shadow spans 227 to 302dp across and 388 to 399dp down, under the
            // folder, which covers 233 to 293dp and 333 to 393dp.
            left = DensityUtil.dpToPx(context, 227);
            frame = new Rect(left, top, left + width, top + height);
            widgetLayer = new MultiLayerImageView.ImageLayer(frame, shadowBitmap, 0);
            widgetLayer.pivotOffsetX = widgetLayer.getWidth() / 2;
            widgetLayer.pivotOffsetY = widgetLayer.getHeight() / 2;
            widgetLayer.scaleY = 0;
            widgetLayer.scaleX = 0;
            canvas.addLayer(widgetLayer);
        }
        {
            Bitmap bitmap = AppHelper.decodeBitmap(resources, R.drawable.tour_folder);
            int size = DensityUtil.dpToPx(context, 60);
            top = topInset + DensityUtil.dpToPx(context, 333);
            left = DensityUtil.dpToPx(context, 233);
            frame = new Rect(left, top, left + size, top + size);
            folderLayer = new MultiLayerImageView.ImageLayer(frame, bitmap, 255);
            // Centre pivot: for the 60dp folder the offsets are 30dp each.
            folderLayer.pivotOffsetX = folderLayer.getWidth() / 2;
            folderLayer.pivotOffsetY = folderLayer.getHeight() / 2;
            folderLayer.scaleY = 0;
            folderLayer.scaleX = 0;
            canvas.addLayer(folderLayer);
        }


        // Pivots depend on getWidth and getHeight, which are 0 before layout, so label setup is
        // handed to AppHelper.addPreDrawAction instead of running here. lifeText is pivoted on its
        // right edge and, for height, on workText's height.
        AppHelper.addPreDrawAction(lifeText, new Runnable() {
            @Override
            public void run() {
                lifeText.setPivotY(workText.getHeight());
                lifeText.setPivotX(lifeText.getWidth());
                lifeText.setScaleX(0);
                lifeText.setScaleY(0);
            }
        });

        AppHelper.addPreDrawAction(workText, new Runnable() {
            @Override
            public void run() {
                workText.setPivotY(workText.getHeight());
                // Pivot at the bottom-left corner, so workText grows up and to the right; scale 0
                // keeps it hidden until workTextAnimator runs.
                workText.setPivotX(0);
                workText.setScaleX(0);
                workText.setScaleY(0);
            }
        });

        // The whole animation is built in this canvas pre-draw action, because it reads layer
        // positions and the labels' pivots set in the two actions above.
        AppHelper.addPreDrawAction(canvas, new Runnable() {
            @Override
            public void run() {
                final Context context = getActivity();

                AnimatorSet animatorSet = new AnimatorSet();
                // The main sequence waits 600 ms; the sparkle set started further down has no such
                // delay, so the stars begin first.
                animatorSet.setStartDelay(600);

                // The shadow's width goes from 0 to 1 while its alpha goes from 0 to 126 over 200
                // ms; both run together as the first step of the sequence.
                Animator shadowScale = animateLayerScaleX(canvas, workPosterShadowLayer, reboundInterpolator, new float[]{0, 1});
                Animator shadowAnimator = playTogether(
                        animateLayerAlpha(canvas, workPosterShadowLayer, 200, reboundInterpolator, new int[]{0, 126}),
                        shadowScale);

                // The work poster grows upwards while the items fly out of its centre
                final int workHeight = DensityUtil.dpToPx(context, 189);
                // getTop() is the zero-height strip's position, the poster's bottom edge, so
                // subtracting the height gives its final top: 354dp minus 189dp is 165dp below the
                // inset. The listener keeps startY + distance at that bottom edge.
                int workTop = workPosterLayer.getTop() - workHeight;
                // The animated value is the poster height in pixels, from 0 to the full 189dp,
                // which the listener truncates to int.
                ValueAnimator workAnimator = ValueAnimator.ofFloat(0, workHeight);
                workAnimator.setDuration(600).setInterpolator(reboundInterpolator);
                workAnimator.addUpdateListener(new WorkPosterAnimListener(SocialTourFragment.this, workTop, workHeight));
                // Every item starts at the poster's horizontal centre and, where Y is animated,
                // 60dp below its final top, at scale 0.2, then moves to its own layout position.
                int itemStartX = workPosterLayer.getLeft() + workPosterLayer.getWidth() / 2;
                int itemStartY = workTop + DensityUtil.dpToPx(context, 60);

                Animator paperAnimator = animateLayerFull(paperLayer,
                        new float[]{itemStartX, paperLayer.getLeft()},
                        new float[]{itemStartY, paperLayer.getTop()},
                        new float[]{0.2f, 1});
                // Shadow layers only slide in X and keep their layout row; animateLayerMove also
                // caps their alpha at 126.
                Animator widgetShadowAnimator = animateLayerMove(widgetShadowLayer,
                        new float[]{itemStartX, widgetShadowLayer.getLeft()},
                        new float[]{0.2f, 1});
                Animator folderAnimator = animateLayerFull(folderLayer,
                        new float[]{itemStartX, folderLayer.getLeft()},
                        new float[]{itemStartY, folderLayer.getTop()},
                        new float[]{0.2f, 1});
                Animator widgetAnimator = animateLayerMove(widgetLayer,
                        new float[]{itemStartX, widgetLayer.getLeft()},
                        new float[]{0.2f, 1});
                Animator workTextAnimator = animateViewScale(workText, new float[]{0.2f, 1});
                // Inside workSet, the text starts 400 ms in and scales for 400 ms, ending at 800
                // ms, after the 600 ms poster growth.
                workTextAnimator.setStartDelay(400);

                AnimatorSet workSet = new AnimatorSet();
                // All six animations start together, so workSet ends when its longest child ends.
                workSet.playTogether(workAnimator, paperAnimator, widgetShadowAnimator, folderAnimator, widgetAnimator, workTextAnimator);

                final int lifeHeight = DensityUtil.dpToPx(context, 99);
                // Same derivation as workTop: the life strip sits at 165dp, and 165 minus 99 gives
                // a final top of 66dp below the inset.
                int lifeTop = lifePosterLayer.getTop() - lifeHeight;
                ValueAnimator lifeAnimator = ValueAnimator.ofFloat(0, lifeHeight);
                lifeAnimator.setDuration(600).setInterpolator(reboundInterpolator);
                lifeAnimator.addUpdateListener(new LifePosterAnimListener(SocialTourFragment.this, lifeTop, lifeHeight));
                Animator lifeTextAnimator = animateViewScale(lifeText, new float[]{0, 1});
                // The umbrella waits 200 ms, then scales about its bottom-left pivot, while the
                // life poster grows alongside it.
                Animator umbrellaAnimator = animateLayerScale(canvas, umbrellaLayer, reboundInterpolator, new float[]{0.2f, 1});
                umbrellaAnimator.setStartDelay(200);

                // Each step starts when the one before ends: the shadow appears, the work poster
                // and its items fly out, the umbrella and life poster appear together, and last
                // the life label scales from 0 to 1.
                animatorSet.playSequentially(shadowAnimator, workSet, playTogether(umbrellaAnimator, lifeAnimator), lifeTextAnimator);
                animatorSet.addListener(new SocialTourEndListener(SocialTourFragment.this));

                // Twinkling stars, repeated forever
                int[] alphas = {0, 255};
                // Each star fades from 0 to 255 over 600 ms, and REVERSE with INFINITE fades it
                // back out and in forever; this is why the sparkle set never ends on its own and
                // must be cancelled.
                ValueAnimator sparkle1 = animateLayerAlpha(canvas, sparkleLayer1, 600, linearInterpolator, alphas);
                sparkle1.setRepeatMode(ValueAnimator.REVERSE);
                sparkle1.setRepeatCount(ValueAnimator.INFINITE);
                ValueAnimator sparkle2 = animateLayerAlpha(canvas, sparkleLayer2, 600, linearInterpolator, alphas);
                // Stars 2 and 4 start 600 ms late, so they begin brightening just as stars 1, 3
                // and 5 reach full alpha and start to fade, which keeps the two groups in
                // alternation.
                sparkle2.setStartDelay(600);
                sparkle2.setRepeatMode(ValueAnimator.REVERSE);
                sparkle2.setRepeatCount(ValueAnimator.INFINITE);
                ValueAnimator sparkle3 = animateLayerAlpha(canvas, sparkleLayer3, 600, linearInterpolator, alphas);
                sparkle3.setRepeatMode(ValueAnimator.REVERSE);
                sparkle3.setRepeatCount(ValueAnimator.INFINITE);
                ValueAnimator sparkle4 = animateLayerAlpha(canvas, sparkleLayer4, 600, linearInterpolator, alphas);
                sparkle4.setRepeatMode(ValueAnimator.REVERSE);
                sparkle4.setRepeatCount(ValueAnimator.INFINITE);
                sparkle4.setStartDelay(600);
                ValueAnimator sparkle5 = animateLayerAlpha(canvas, sparkleLayer5, 600, linearInterpolator, alphas);
                sparkle5.setRepeatMode(ValueAnimator.REVERSE);
                sparkle5.setRepeatCount(ValueAnimator.INFINITE);
                sparkleAnimator = playTogether(sparkle1, sparkle2, sparkle3, sparkle4, sparkle5);
                sparkleAnimator.start();
                // The field is set before start so that onDestroyView can cancel the sequence
                // while it is still running.
                mainAnimator = animatorSet;
                animatorSet.start();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling comes first so that no update listener runs on the canvas after its layers
        // are removed below.
        cancelAnimator(sparkleAnimator);
        cancelAnimator(mainAnimator);
        if (canvas != null) {
            canvas.removeAllLayers();
        }
        workText.setVisibility(View.GONE);
        lifeText.setVisibility(View.GONE);
        // Clearing callback stops the delayed onDone from SocialTourEndListener after the view is
        // gone.
        callback = null;
    }

    /**
     * The same values drive SCALE_X and SCALE_Y for 400 ms each and start together, so the view
     * scales uniformly about the pivot set in its pre-draw action.
     */
    private Animator animateViewScale(View view, float[] values) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, values);
        scaleX.setDuration(400).setInterpolator(reboundInterpolator);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, values);
        scaleY.setDuration(400).setInterpolator(reboundInterpolator);
        animatorSet.playTogether(scaleX, scaleY);
        return animatorSet;
    }

    /**
     * The values arrays are (from, to) pairs: position starts at the item start point and ends at
     * the layout position. Alpha reaches 255 in 200 ms, the slides take 400 ms and the scale uses
     * animateLayerScale's own timing, all started together.
     */
    private Animator animateLayerFull(MultiLayerImageView.ImageLayer layer,
                                      float[] slideXs, float[] slideYs, float[] scales) {
        Animator fadeIn = animateLayerAlpha(canvas, layer, 200, fastOutSlowInInterpolator, new int[]{0, 255});
        Animator slideX = animateLayerX(canvas, layer, 400, reboundInterpolator, slideXs);
        Animator slideY = animateLayerY(canvas, layer, 400, reboundInterpolator, slideYs);
        Animator scale = animateLayerScale(canvas, layer, reboundInterpolator, scales);
        return playTogether(fadeIn, slideX, slideY, scale);
    }

    /**
     * Used for the two shadow layers: no Y slide, so they stay on their layout row, and alpha
     * stops at 126, so they stay partly transparent.
     */
    private Animator animateLayerMove(MultiLayerImageView.ImageLayer layer, float[] slideXs, float[] scales) {
        Animator slideX = animateLayerX(canvas, layer, 400, reboundInterpolator, slideXs);
        Animator scale = animateLayerScale(canvas, layer, reboundInterpolator, scales);
        return playTogether(animateLayerAlpha(canvas, layer, 200, fastOutSlowInInterpolator, new int[]{0, 126}), slideX, scale);
    }
}
