package com.zenralix.theme.ui.widgets;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter that implements infinite loop for RecyclerViewPager.
 */
public class LoopRecyclerViewPagerAdapter<VH extends RecyclerView.ViewHolder> extends
    RecyclerViewPagerAdapter<VH> {

  /**
   * Construct a LoopRecyclerViewPagerAdapter.
   */
  public LoopRecyclerViewPagerAdapter(RecyclerViewPager viewPager,
      RecyclerView.Adapter<VH> adapter) {
    super(viewPager, adapter);
  }

  /**
   * Returns the item count of the real adapter.
   */
  public final int getRealItemCount() {
    return super.getItemCount();
  }

  @Override
  public int getItemCount() {
    // Reports a near-endless count so the pager can keep scrolling; real positions come from
    // wrapping. An empty real adapter has nothing to wrap and reports no items.
    return getRealItemCount() == 0 ? 0 : Integer.MAX_VALUE;
  }

  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(getRealPosition(position));
  }

  @Override
  public long getItemId(int position) {
    return super.getItemId(getRealPosition(position));
  }

  @Override
  public void onBindViewHolder(VH holder, int position) {
    super.onBindViewHolder(holder, getRealPosition(position));
  }

  /**
   * Maps a virtual position onto the real list, e.g. 7 with 3 real items gives 1.
   */
  private int getRealPosition(int position) {
    final int realItemCount = super.getItemCount();
    return position >= realItemCount ? position % realItemCount : position;
  }

}
