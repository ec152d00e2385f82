package com.zenralix.theme.ui.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter of a RecyclerViewPager that hands every call on to the wrapped adapter.
 */
public class RecyclerViewPagerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final RecyclerViewPager mViewPager;
    private final RecyclerView.Adapter<VH> mAdapter;

    /**
     * Observers registered on this wrapper are not passed on, so data changes must be notified on
     * the wrapper, not the wrapped adapter.
     */
    public RecyclerViewPagerAdapter(RecyclerViewPager viewPager, RecyclerView.Adapter<VH> adapter) {
        this.mViewPager = viewPager;
        this.mAdapter = adapter;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    /**
     * Ids come from the wrapped adapter, but hasStableIds() is the wrapper's own flag and starts
     * false.
     */
    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }
}
