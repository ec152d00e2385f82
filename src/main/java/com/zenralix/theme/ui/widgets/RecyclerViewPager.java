package com.zenralix.theme.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose pages are served by a RecyclerViewPagerAdapter.
 */
public class RecyclerViewPager extends RecyclerView {

    /**
     * Adds no behaviour; the constructors only pass through so the view can also be inflated from
     * layout XML.
     */
    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
