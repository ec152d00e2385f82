/*
 * Shows a row of dot ImageViews that marks the current page. initViews computes one LayoutParams
 * from the screen density, and every dot shares it. setTotalPageSize adds or removes dots at the
 * end and hides the row when there are one or fewer pages. setCurrentPage paints the selected
 * background on one dot and the normal one on the rest. setResource only stores the two ids, so
 * the dots change on the next setCurrentPage call.
 */
package com.zenralix.theme.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageIndicator extends LinearLayout {

    private int resNormal;
    private int resSelected;

    /**
     * Dot size and side margin in dp.
     */
    private static final int SIZE = 6;
    private static final int MARGIN = 5;

    private boolean layoutReverse = false;
    private LinearLayout.LayoutParams lp;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PageIndicator(Context context) {
        super(context);
        initViews(context);
    }

    public void setResource(int resNormal, int resSelected) {
        this.resNormal = resNormal;
        this.resSelected = resSelected;
        invalidate();
    }

    public void setLayoutReverse(boolean layoutReverse) {
        this.layoutReverse = layoutReverse;
    }

    public void initViews(Context context) {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        // At density 3.0 this gives 18 px dots with 15 px side margins.
        int size = (int) (displaymetrics.density * SIZE);
        int margin = (int) (displaymetrics.density * MARGIN);

        lp = new LayoutParams(size, size);
        lp.setMargins(margin, 0, margin, 0);
    }

    public void setTotalPageSize(int totalPageSize) {
        // If the count is unchanged, nothing runs, including the visibility update.
        if (totalPageSize != getChildCount()) {
            if (totalPageSize > getChildCount()) {
                while (getChildCount() < totalPageSize) {
                    // Index -1 appends the dot at the end.
                    addView(new ImageView(getContext()), -1, lp);
                }
            } else {
                while (getChildCount() > totalPageSize) {
                    removeViewAt(getChildCount() - 1);
                }
            }
            setVisibility(totalPageSize <= 1 ? View.GONE : View.VISIBLE);
            invalidate();
        }
    }

    public int getTotalPageSize() {
        return getChildCount();
    }

    public void addPage() {
        // Inserts before the last dot; with no dots the index is -1, which appends. Visibility and
        // backgrounds are not updated.
        addView(new ImageView(getContext()), getChildCount() - 1, lp);
    }

    public void removePage() {
        removeViewAt(getChildCount() - 1);
    }

    public int getPageCount() {
        return getChildCount();
    }

    public void setCurrentPage(int pageIndex) {
        // Mirrors the index when reversed: with 5 dots, page 1 marks child 3.
        final int correctIndex = layoutReverse ? (getChildCount() - 1 - pageIndex) : pageIndex;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = getChildAt(i);
            if (i == correctIndex) {
                // A resource id of 0 leaves that dot's background unchanged.
                if (resSelected != 0) {
                    v.setBackgroundResource(resSelected);
                }
            } else {
                if (resNormal != 0) {
                    v.setBackgroundResource(resNormal);
                }
            }
        }
    }
}
