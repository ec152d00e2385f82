/*
 * Finds the first laid-out child of a RecyclerView whose on-screen extent spans the list's
 * horizontal or vertical midpoint, and returns either that view or its adapter position. Each
 * public lookup scans children in index order and hands the test to a private check that compares
 * screen coordinates.
 */
package com.zenralix.theme.ui.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewUtils {
    /**
     * Returns null when there are no children or when none covers the midpoint, for example when
     * it falls in a gap between items.
     */
    public static View findHorizontalCenterView(RecyclerView parent) {
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                if (isViewAtHorizontalCenter(parent, view)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as findHorizontalCenterView, but the matching child is turned into its adapter
     * position.
     */
    public static int findHorizontalCenterPosition(RecyclerView parent) {
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                if (isViewAtHorizontalCenter(parent, view)) {
                    return parent.getChildAdapterPosition(view);
                }
            }
        }
        // When no child covers the center there is no position.
        return RecyclerView.NO_POSITION;
    }

    public static View findVerticalCenterView(RecyclerView parent) {
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                if (isViewAtVerticalCenter(parent, view)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Vertical counterpart of findHorizontalCenterPosition.
     */
    public static int findVerticalCenterPosition(RecyclerView parent) {
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                if (isViewAtVerticalCenter(parent, view)) {
                    return parent.getChildAdapterPosition(view);
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Both bounds are inclusive, so a child whose edge sits exactly on the midpoint matches, and
     * where two children meet there the lower index wins. Example: a list at x 0 with width 1080
     * has its center at 540; a child at 400 with width 140 spans 400 to 540 and matches.
     */
    private static boolean isViewAtHorizontalCenter(RecyclerView parent, View item) {
        int childCount = parent.getChildCount();
        int[] itemScreenLocation = new int[2];
        int[] parentScreenLocation = new int[2];

        // Both positions are screen coordinates, so the comparison holds wherever the list sits on
        // screen.
        parent.getLocationOnScreen(parentScreenLocation);
        int parentCenterX = parentScreenLocation[0] + parent.getWidth() / 2;

        if (childCount > 0) {
            item.getLocationOnScreen(itemScreenLocation);
            if (itemScreenLocation[0] <= parentCenterX && itemScreenLocation[0] + item.getWidth() >= parentCenterX) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same inclusive test, on the y axis using heights.
     */
    private static boolean isViewAtVerticalCenter(RecyclerView parent, View item) {
        int childCount = parent.getChildCount();
        int[] itemScreenLocation = new int[2];
        int[] parentScreenLocation = new int[2];

        parent.getLocationOnScreen(parentScreenLocation);
        int parentCenterY = parentScreenLocation[1] + parent.getHeight() / 2;

        if (childCount > 0) {
            item.getLocationOnScreen(itemScreenLocation);
            if (itemScreenLocation[1] <= parentCenterY && itemScreenLocation[1] + item.getHeight() >= parentCenterY) {
                return true;
            }
        }
        return false;
    }
}
