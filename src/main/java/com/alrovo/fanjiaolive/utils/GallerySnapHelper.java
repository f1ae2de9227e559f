/*
 * Aligns the child nearest the padded start edge of a list with that edge once scrolling settles.
 * The RecyclerView asks findSnapView for the child whose decorated start is closest to that edge.
 * It then asks calculateDistanceToFinalSnap how far to scroll so that child's start meets the
 * edge. Both methods measure through OrientationHelper instances that are cached per axis and
 * rebuilt whenever a different LayoutManager is passed in.
 */
package com.alrovo.fanjiaolive.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a sideways list so that, when scrolling stops, the column nearest the start edge lines up
 * with it (the gift panel's grid), instead of the centre that LinearSnapHelper uses.
 */
public class GallerySnapHelper extends LinearSnapHelper {

    /**
     * Cached per axis and rebuilt only when a different layout manager is passed in; see
     * getHorizontalHelper and getVerticalHelper.
     */
    private OrientationHelper mHorizontalHelper;
    private OrientationHelper mVerticalHelper;

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Both slots start at 0, so an axis the layout manager cannot scroll asks for no movement.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Horizontal wins when the manager can scroll both ways; with neither axis there is
        // nothing to snap, so null is returned.
        if (layoutManager.canScrollHorizontally()) {
            return findStartView(layoutManager, getHorizontalHelper(layoutManager));
        } else if (layoutManager.canScrollVertically()) {
            return findStartView(layoutManager, getVerticalHelper(layoutManager));
        }
        return null;
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // A child starting at 40 px with 16 px of left padding gives 24, so the list scrolls 24 px
        // forward; a child starting at 10 gives -6 and scrolls back.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * The child whose start is nearest the list's start edge, on either side of it.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closest = null;
        // Begins at the largest int so the first child always becomes the candidate.
        int absClosest = Integer.MAX_VALUE;
        int start = helper.getStartAfterPadding();
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            // Absolute distance, so a child partly scrolled past the edge competes with one just
            // after it; with the edge at 0, starts of -30 and 50 pick the first.
            int distance = Math.abs(helper.getDecoratedStart(child) - start);
            // Strict less-than keeps the earlier child in layout order on a tie.
            if (distance < absClosest) {
                absClosest = distance;
                closest = child;
            }
        }
        return closest;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // Compared by identity: a helper built for another layout manager would measure that
        // manager's children.
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null || mVerticalHelper.getLayoutManager() != layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }
}
