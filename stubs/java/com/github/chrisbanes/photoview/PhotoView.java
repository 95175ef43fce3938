// Stands in for chrisbanes' PhotoView: an ImageView that fits its picture, zooms by pinch and by double tap
// (through the scale levels), pans the zoomed picture by drag and reports single taps.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PhotoView extends AppCompatImageView {
    private Matrix base, zoom;
    private float minScale = 1f, midScale = 1.75f, maxScale = 3f;
    private OnViewTapListener tapListener;
    private GestureDetector gestures;
    private ScaleGestureDetector scaler;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        base = new Matrix();
        zoom = new Matrix();
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // The zoom changes at once here; PhotoView animates it to the next scale level.
                zoomTo(scale < midScale ? midScale : scale < maxScale ? maxScale : minScale, e.getX(), e.getY());
                return true;
            }

            // No fling follows the drag in this stub, unlike PhotoView, which keeps the picture
            // moving after a quick swipe.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * No order check is made here; PhotoView throws IllegalArgumentException unless the minimum is
     * below the medium and the medium is below the maximum.
     */
    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        minScale = minimumScale;
        midScale = mediumScale;
        maxScale = maximumScale;
        zoomTo(getScale(), getWidth() / 2f, getHeight() / 2f);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    public float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float factor = Math.max(minScale, Math.min(maxScale, scale)) / getScale();
        zoom.postScale(factor, factor, focusX, focusY);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zoomed picture keeps the drag for panning; otherwise a parent may take it (e.g. to page).
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getScale() > minScale);
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) gestures.onTouchEvent(event);
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /** Fits the picture in the view, centred, at minScale. */
    private void reset() {
        Drawable d = getDrawable();
        if (zoom == null || d == null) return;
        base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom.reset();
        zoomTo(minScale, getWidth() / 2f, getHeight() / 2f);
    }

    /** Keeps the picture over the view (centred where it is smaller) and shows it. */
    private void apply() {
        Drawable d = getDrawable();
        Matrix m = new Matrix(base);
        m.postConcat(zoom);
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            zoom.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
            m.set(base);
            m.postConcat(zoom);
        }
        setImageMatrix(m);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) return (size - start - end) / 2;
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
