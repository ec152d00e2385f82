/*
 * Snaps a horizontal list so that a whole item ends aligned at a left offset after every fling or
 * release. When both velocities are too slow to fling, moveItem picks the first or second visible
 * child and smoothToPosition scrolls it into place. Otherwise fling estimates the travel distance
 * from velocity with a spline curve (countDx and its helpers), snapDistanceToItem rounds that to
 * an item boundary, and the list scrolls by the result. followSystem chooses whether the offset
 * comes from decoration widths or from marginLeft.
 */
package com.zenralix.theme.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import com.brown.fabk.theme.R;

public class SlideWholeItemRecyclerView extends RecyclerView {

    private static final float INFLEXION = 0.35f;
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    /**
     * Deceleration scaled to the screen's density, set once in init; together with mFlingFriction
     * it forms the denominator of the distance formula.
     */
    private float mPhysicalCoeff;
    private float mFlingFriction = ViewConfiguration.getScrollFriction();
    /**
     * Cached layout manager: fling and smoothToPosition refresh it, while snapDistanceToItem
     * fetches it only when it is still null.
     */
    private RecyclerView.LayoutManager mLayout;
    private boolean followSystem = true;
    private int marginLeft = 0;

    public SlideWholeItemRecyclerView(Context context) {
        super(context);
        init(null);
        setWillNotDraw(false);
    }

    public SlideWholeItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SlideWholeItemRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attr) {
        if (attr != null) {
            TypedArray custom = getContext().obtainStyledAttributes(attr,
                    R.styleable.SlideWholeItemRecyclerView);
            // followSystem selects the alignment offset source; with no attrs the decoration
            // widths are used.
            followSystem = custom.getBoolean(R.styleable.SlideWholeItemRecyclerView_followSystem, true);
            marginLeft = custom.getDimensionPixelOffset(R.styleable.SlideWholeItemRecyclerView_marginLeft, 0);
            custom.recycle();
        }
        // This runs for each constructor, with or without attributes, so the fling thresholds and
        // the coefficient are set before any fling.
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mPhysicalCoeff = computeDeceleration(0.84f);
    }

    /**
     * Picks between the first two visible children. With the first child at left -130 and width
     * 200, 130 exceeds 100, so the second child is snapped to; at left -80 the first child is
     * kept.
     */
    private void moveItem() {
        if (getAdapter() == null || getChildCount() <= 0)
            return;
        View childView = getChildAt(0);
        final int itemLeft = childView.getLeft();
        final int itemWidth = childView.getWidth();
        if (Math.abs(itemLeft) > (itemWidth / 2)) {
            smoothToPosition(1);
        } else
            smoothToPosition(0);
    }

    /**
     * position is a visible-child index, not an adapter position. The scroll ends with the child's
     * left edge at the offset: a left of 250 with decorations of 8 and 8 scrolls by 234, leaving
     * the edge at 16.
     */
    private void smoothToPosition(int position) {
        View view = getChildAt(position);
        mLayout = getLayoutManager();
        int left = view.getLeft();
        int leftMargin = 0;
        if (followSystem) {
            int leftDecoration = mLayout.getLeftDecorationWidth(view);
            int rightDecoration = mLayout.getRightDecorationWidth(view);
            leftMargin = leftDecoration + rightDecoration;
        } else {
            leftMargin = marginLeft;
        }
        smoothScrollBy(left - leftMargin, 0);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        mLayout = getLayoutManager();
        if (mLayout == null) {
            return false;
        }

        final boolean canScrollHorizontal = mLayout.canScrollHorizontally();
        final boolean canScrollVertical = mLayout.canScrollVertically();

        // Any axis below the minimum fling velocity, or one the layout cannot scroll, is zeroed.
        if (canScrollHorizontal && Math.abs(velocityX) >= mMinFlingVelocity) {
        } else {
            velocityX = 0;
        }
        if (canScrollVertical && Math.abs(velocityY) >= mMinFlingVelocity) {
        } else {
            velocityY = 0;
        }

        // With both axes zeroed the gesture is snapped in place. Otherwise a nested-scrolling
        // parent that consumes the pre-fling stops any scroll here. Once a layout manager exists
        // the result is true.
        if (velocityX != 0 || velocityY != 0) {
            if (!dispatchNestedPreFling(velocityX, velocityY)) {
                final boolean canScroll = canScrollHorizontal || canScrollVertical;
                dispatchNestedFling(velocityX, velocityY, canScroll);

                if (canScroll) {
                    velocityX = Math.max(-mMaxFlingVelocity,
                            Math.min(velocityX, mMaxFlingVelocity));
                    velocityY = Math.max(-mMaxFlingVelocity,
                            Math.min(velocityY, mMaxFlingVelocity));
                    // The gesture is handled as a fling now
                    int dx = countDx(velocityX, velocityY);
                    dx = snapDistanceToItem(dx);
                    // Only a horizontal scroll happens; velocityY only adds to the speed that sets
                    // the distance.
                    smoothScrollBy(dx, 0);
                }
            }
        } else {
            //速度不足以触发fling时，直接对齐到最近的item
            moveItem();
        }
        return true;
    }

    //根据滑动的距离计算最终要滑动的距离
    private int snapDistanceToItem(int dx) {
        int distance = 0;
        //屏幕上有至少两个item滑动才有意义，否则该方法直接返回滑动距离是0
        if (getChildCount() > 1) {
            if (mLayout == null)
                mLayout = getLayoutManager();
            View view0 = getChildAt(0);
            View view1 = getChildAt(1);
            // Step between item starts, assuming items of equal width.
            int itemWidth = view0.getWidth() + mLayout.getLeftDecorationWidth(view1) + mLayout.getRightDecorationWidth(view1);
            int startDistance = 0;
            // Walks item boundaries past dx, then steps back if it overshot by more than half a
            // step. Example: right 150, decoration 10, step 220, dx 700 gives 160, 380, 600, 820;
            // the overshoot is 120, which exceeds 110, so 600 is kept, and a 20 offset gives 580.
            // A dx of 0 takes the other branch.
            if (dx > 0) {
                startDistance = view0.getRight() + mLayout.getLeftDecorationWidth(view1);
                for (; startDistance < dx; startDistance += itemWidth) {
                }
                if (startDistance - dx > itemWidth / 2) {
                    startDistance -= itemWidth;
                }
            } else {
                startDistance = view0.getLeft();
                for (; startDistance > dx; startDistance -= itemWidth) {
                }
                if (Math.abs(startDistance - dx) > itemWidth / 2) {
                    startDistance += itemWidth;
                }
            }
            int leftMargin = 0;
            if (followSystem) {
                int left = mLayout.getLeftDecorationWidth(view1);
                int right = mLayout.getRightDecorationWidth(view1);
                leftMargin = left + right;
            } else {
                leftMargin = marginLeft;
            }
            distance = startDistance - leftMargin;
        }
        return distance;
    }


    /**
     * 计算流动距离，从而进一步获知戛然而止的位置
     */
    private int countDx(int velocityX, int velocityY) {
        double totalDistance = 0;
        // horizontalShare keeps the sign and the x fraction of the speed: inputs of 3000 and 4000
        // give 5000 and 0.6.
        float velocity = (float) Math.hypot(velocityX, velocityY);
        float horizontalShare = velocity == 0 ? 1 : velocityX / velocity;
        // 根据速度计量出总距离
        totalDistance = getSplineFlingDistance(velocity);
        return (int) Math.round(totalDistance * horizontalShare);
    }

    /**
     * 根据速度计量出距离
     */
    private double getSplineFlingDistance(float velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        // This equals friction*coeff*(INFLEXION*|v|/(friction*coeff)) raised to
        // DECELERATION_RATE/(DECELERATION_RATE-1), so distance grows as a power of speed.
        return mFlingFriction * mPhysicalCoeff
                * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    /**
     * 根据速度计量
     */
    private double getSplineDeceleration(float velocity) {
        return Math.log(INFLEXION * Math.abs(velocity)
                / (mFlingFriction * mPhysicalCoeff));
    }

    /**
     * Multiplying by densityDpi makes the resulting distances come out in pixels for this screen.
     */
    private float computeDeceleration(float friction) {
        return 386.0878f * getResources().getDisplayMetrics().densityDpi * friction;
    }
}
