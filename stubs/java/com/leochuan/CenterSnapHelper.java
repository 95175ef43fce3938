// Stands in for leochuan's CenterSnapHelper: when scrolling stops, the item nearest the centre glides to it.
package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Built on SnapHelper here; leochuan's CenterSnapHelper is a RecyclerView.OnFlingListener of its
 * own.
 */
public class CenterSnapHelper extends SnapHelper {
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return new int[] {((ViewPagerLayoutManager) layoutManager).getOffsetToPosition(layoutManager.getPosition(targetView)), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.findViewByPosition(((ViewPagerLayoutManager) layoutManager).getCurrentPosition());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return RecyclerView.NO_POSITION;
    }
}
