// Stands in for leochuan's ViewPagerLayoutManager: a horizontal carousel of equal items, item i in the centre when
// the scroll offset is i * (item width + itemSpace); the item nearest the centre is drawn on top.
package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Concrete here and built on RecyclerView.LayoutManager; the library's ViewPagerLayoutManager is
 * abstract, extends LinearLayoutManager and leaves each item's looks to subclasses.
 */
public class ViewPagerLayoutManager extends RecyclerView.LayoutManager {
    private final int itemSpace;
    protected int interval, itemWidth, itemHeight, offset;
    private int pendingPosition = RecyclerView.NO_POSITION;

    public ViewPagerLayoutManager(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Always horizontal in this stub, while the library's manager can also scroll vertically.
     */
    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(first);
        itemHeight = getDecoratedMeasuredHeight(first);
        interval = Math.max(1, itemWidth + itemSpace);
        removeAndRecycleView(first, recycler);
        if (pendingPosition != RecyclerView.NO_POSITION) offset = pendingPosition * interval;
        pendingPosition = RecyclerView.NO_POSITION;
        // The offset is always clamped to the first and last item here; the library's manager can
        // also loop endlessly.
        offset = Math.max(0, Math.min(offset, (getItemCount() - 1) * interval));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) return 0;
        int target = Math.max(0, Math.min(offset + dx, (getItemCount() - 1) * interval));
        dx = target - offset;
        offset = target;
        fill(recycler);
        return dx;
    }

    /** Lays out the items that show, farthest from the centre first so the centre one lies on top. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int left0 = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            int left = left0 + i * interval - offset;
            if (left < getWidth() && left + itemWidth > 0) shown.add(i);
        }
        Collections.sort(shown, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Math.abs(b * interval - offset) - Math.abs(a * interval - offset);
            }
        });
        for (int i : shown) {
            View v = recycler.getViewForPosition(i);
            addView(v);
            measureChildWithMargins(v, 0, 0);
            int left = left0 + i * interval - offset;
            layoutDecoratedWithMargins(v, left, top, left + itemWidth, top + itemHeight);
            setItemViewProperty(v, i * interval - offset);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    /** Sets how an item looks at the given distance (px) from the centre. */
    protected void setItemViewProperty(View itemView, float distance) {
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (interval == 0) {
            scrollToPosition(position);
        } else {
            recyclerView.smoothScrollBy(getOffsetToPosition(position), 0);
        }
    }

    /** The scroll (px) that brings the item at position to the centre. */
    public int getOffsetToPosition(int position) {
        return position * interval - offset;
    }

    /** The position of the item nearest the centre. */
    public int getCurrentPosition() {
        if (pendingPosition != RecyclerView.NO_POSITION) return pendingPosition;
        int position = interval == 0 ? 0 : Math.round((float) offset / interval);
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }
}
