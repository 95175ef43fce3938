/*
 * Abstract base for line views: it keeps a list of point values and the horizontal and vertical
 * spacing between them, and leaves all painting to the subclass's drawContent. The spacing comes
 * from the view size captured at first measure, from pointCount and from heightCount, and
 * setPointCount refills the list with zeros.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public abstract class AnimatedLine extends View {
    protected int width, height;
    protected float stepX, stepY;
    protected int pointCount;
    protected int heightCount;
    protected ArrayList<Float> points;
    protected Paint linePaint;

    public AnimatedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the same list object after the first call and refills it with pointCount zeros, e.g.
     * pointCount 5 gives [0, 0, 0, 0, 0].
     */
    private void resetPoints() {
        if (points == null)
            points = new ArrayList<Float>();
        else
            points.clear();
        for (int i = 0; i < pointCount; i++) {
            points.add(0f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is captured only while a dimension is still zero, so a later re-measure at a
        // new size leaves the steps unchanged.
        if (width == 0 || height == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            computeSteps();
        }
    }

    private void computeSteps() {
        stepY = height / heightCount;
        // Puts the first point at x 0 and the last at width: width 400 with pointCount 5 gives
        // stepX 100.
        stepX = width / (float) (pointCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    protected abstract void drawContent(Canvas canvas);

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        stepX = width / (float) (pointCount - 1);
        resetPoints();
    }

    public void setHeightCount(int heightCount) {
        this.heightCount = heightCount;
        stepY = height / this.heightCount;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }
}
