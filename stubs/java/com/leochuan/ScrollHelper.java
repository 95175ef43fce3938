// Stands in for leochuan's ScrollHelper.
package com.leochuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollHelper {
    /** Smoothly scrolls the carousel until targetView is in the centre. */
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        recyclerView.smoothScrollToPosition(recyclerView.getLayoutManager().getPosition(targetView));
    }
}
