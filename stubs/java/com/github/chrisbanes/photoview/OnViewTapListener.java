// Stands in for PhotoView's tap listener: a single tap on the view, at (x, y).
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
