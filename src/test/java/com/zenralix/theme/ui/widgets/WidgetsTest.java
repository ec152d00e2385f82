package com.zenralix.theme.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brown.fabk.theme.R;

import api.client.ScaledLayerDrawable;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode rasterizes drawing, so Bitmap.getPixel below returns the painted colours;
 * the legacy mode would leave the bitmaps blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * Three fixed 100 x 100 px text items, so a 300 px list shows exactly three at a time.
     */
    static class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item" + position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * The child index counts laid-out views from the left, not adapter positions.
     */
    private static String text(RecyclerView view, int child) {
        return ((TextView) view.getChildAt(child)).getText().toString();
    }

    @Test
    public void loopingPagerSnapsWholeItemToMarginLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideWholeItemRecyclerView list = new SlideWholeItemRecyclerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.followSystem, "false").addAttribute(R.attr.marginLeft, "10px").build());
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        LoopRecyclerViewPagerAdapter<RecyclerView.ViewHolder> adapter =
                new LoopRecyclerViewPagerAdapter<>(new RecyclerViewPager(activity), new TextAdapter());
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // The looping adapter reports Integer.MAX_VALUE positions over only three real items.
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());
        // The middle of the 300 px list lies on the second item.
        assertEquals(1, ViewUtils.findHorizontalCenterPosition(list));
        assertEquals("item1", text(list, 1));

        // 160 px on, item1 spans -60..40: more than half of it is gone, so a slow release aligns
        // the next item (item2) with marginLeft instead of the decoration widths.
        list.scrollBy(160, 0);
        // Zero velocity models a slow release. Plain RecyclerView returns false below its minimum
        // fling velocity, so true shows this view still handles it by snapping.
        assertTrue(list.fling(0, 0));
        // Two seconds lets the snap animation run to its end before the positions are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The snap scrolls 30 px more: item2 goes from 40 to 10 and item1 to -90..10, so item2 is
        // child 1.
        assertEquals("item2", text(list, 1));
        assertEquals(10, list.getChildAt(1).getLeft());
        // Past the real items the loop wraps: adapter position 4 shows item1.
        list.scrollBy(100, 0);
        View center = ViewUtils.findHorizontalCenterView(list);
        assertEquals(4, list.getChildAdapterPosition(center));
        assertEquals("item1", ((TextView) center).getText().toString());

        // With no real items the loop has nothing to show.
        RecyclerView empty = new RecyclerView(activity);
        empty.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        empty.setAdapter(new LoopRecyclerViewPagerAdapter<>(new RecyclerViewPager(activity), new TextAdapter() {
            @Override
            public int getItemCount() {
                return 0;
            }
        }));
        // Added to the already attached root, so idling the looper lays it out.
        root.addView(empty, new FrameLayout.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, empty.getChildCount());
    }

    @Test
    public void layersAndGradientsDrawTheirColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiLayerImageView view = new MultiLayerImageView(activity);
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // The 4 x 4 bitmaps are scaled to the layer bounds; the blue layer, added later, covers
        // the red one where they overlap at 10..20.
        view.addLayer(new MultiLayerImageView.ImageLayer(new Rect(0, 0, 20, 20), red, 255));
        view.addLayer(new MultiLayerImageView.ImageLayer(new Rect(10, 10, 30, 30), blue, 255));
        // Alpha 300 lies above the 255 maximum, yet (37, 37) must read opaque red; moveTo keeps
        // the 5 x 5 size, giving 35..40.
        MultiLayerImageView.ImageLayer moved = new MultiLayerImageView.ImageLayer(new Rect(0, 0, 5, 5), red, 300);
        moved.moveTo(35, 35);
        view.addLayer(moved);
        // A colour layer turns about its own middle.
        MultiLayerImageView.ColorLayer turned = new MultiLayerImageView.ColorLayer();
        turned.bounds = new Rect(30, 0, 40, 10);
        turned.paint.setColor(Color.GREEN);
        // A square turned 90 degrees about its middle covers the same pixels, so (35, 5) stays
        // green.
        turned.rotation = 90;
        view.addLayer(turned);
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(5, 5));
        assertEquals(Color.BLUE, out.getPixel(15, 15));
        assertEquals(Color.RED, out.getPixel(37, 37));
        assertEquals(Color.GREEN, out.getPixel(35, 5));
        // No layer covers (5, 35), so it stays transparent.
        assertEquals(0, out.getPixel(5, 35));

        // A 10 px square reported as 30 px keeps drawing at its own size.
        ColorDrawable square = new ColorDrawable(Color.GREEN) {
            @Override
            public int getIntrinsicWidth() {
                return 10;
            }

            @Override
            public int getIntrinsicHeight() {
                return 10;
            }
        };
        Drawable scaled = new ScaledLayerDrawable(square, 30);
        assertEquals(30, scaled.getIntrinsicWidth());
        Bitmap drawn = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        scaled.draw(new Canvas(drawn));
        assertEquals(Color.GREEN, drawn.getPixel(5, 5));
        assertEquals(0, drawn.getPixel(20, 20));

        GradientBackgroundLayout layout = new GradientBackgroundLayout(activity);
        layout.setColor(new int[]{Color.BLACK}, new int[]{Color.WHITE, Color.RED});
        ((ValueAnimator) layout.getAnimator()).setCurrentFraction(0.5f);
        // The single start colour is repeated for the second end colour.
        assertEquals(Arrays.toString(new int[]{0xFF7F7F7F, 0xFF7F0000}), Arrays.toString(layout.getCurrentColors()));
    }

    @Test
    public void indicatorImageViewAndInterpolator() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageIndicator indicator = new PageIndicator(activity);
        // One page hides the indicator; three show it.
        indicator.setTotalPageSize(1);
        assertEquals(View.GONE, indicator.getVisibility());
        indicator.setTotalPageSize(3);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        indicator.setResource(android.R.color.white, android.R.color.black);
        // Reversed, page 0 is the last of the three children, which takes the second resource.
        indicator.setLayoutReverse(true);
        indicator.setCurrentPage(0);
        assertEquals(Color.BLACK, ((ColorDrawable) indicator.getChildAt(2).getBackground()).getColor());

        final Drawable[] seen = new Drawable[1];
        ImageViewEx image = new ImageViewEx(activity);
        image.setOnImageSetCallback(new ImageViewEx.OnImageSetCallback() {
            @Override
            public void onImageSet(Drawable drawable) {
                seen[0] = drawable;
            }
        });
        image.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertTrue(seen[0] != null && seen[0] == image.getDrawable());

        Interpolator rebound = ReboundInterpolator.createInterpolator();
        // A value above 1 at the midpoint means the curve overshoots its end value.
        assertTrue(rebound.getInterpolation(0.5f) > 1f);
    }
}
