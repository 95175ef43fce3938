package com.robot.td.minirobot.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space around list items: the same small gap on every side, a grid's gap for a span count, or
 * the given left, top, right and bottom offsets.
 */
public class RVItemDecoration extends RecyclerView.ItemDecoration {

    private final int left, top, right, bottom;

    public RVItemDecoration() {
        this(1);
    }

    public RVItemDecoration(int spanCount) {
        this(0, 0, 0, 0);
        // The gap is 3% of the long side shared over the span count, e.g. 2340 * 0.03 / 3 = 23.
        // Requires Global.init first.
        gap = (int) (Global.getRealLongSide() * 0.03 / spanCount);
    }

    /**
     * Leaves gap at 0, so only the given offsets apply.
     */
    public RVItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    private int gap;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets half the gap on every side, so two neighbours together make the gap: 11 +
        // 11 for a gap of 23.
        outRect.set(left + gap / 2, top + gap / 2, right + gap / 2, bottom + gap / 2);
    }
}
