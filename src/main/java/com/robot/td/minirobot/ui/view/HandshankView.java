/*
 * Turns touches forwarded through updateTouch into a knob offset from the centre and a pair of
 * whole-number values, and onDraw paints the knob at that offset. The listener hears only changes:
 * touches that round to the values already reported are dropped.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.robot.td.minirobot.R;

/**
 * A joystick: its knob follows the touch within the view's circle and reports the position as x
 * (right) and y (up), each -12..12; released, it returns to the centre and reports 0, 0.
 */
public class HandshankView extends View {
    /**
     * Full deflection on each axis; a knob at the right edge of the circle reports x 12.
     */
    private static final int RANGE = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float knobX, knobY;
    private int valueX, valueY;
    private DataChangedListener listener;

    public HandshankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.EducationBotColor));
    }

    public void setDataChangedListener(DataChangedListener listener) {
        this.listener = listener;
    }

    /** x, y in window coordinates; pointerCount 0 releases the stick. */
    public void updateTouch(int pointerCount, float x, float y) {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Half the shorter side, so the circle fits inside a non-square view.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        knobX = knobY = 0;
        if (pointerCount > 0 && radius > 0) {
            knobX = x - location[0] - getWidth() / 2f;
            knobY = y - location[1] - getHeight() / 2f;
            float length = (float) Math.hypot(knobX, knobY);
            // Clamps the knob onto the circle. With radius 50, a touch at (60, 80) from the centre
            // has length 100 and becomes (30, 40).
            if (length > radius) {
                knobX = knobX * radius / length;
                knobY = knobY * radius / length;
            }
        }
        invalidate();
        // Screen y grows downwards, so it is negated to make up positive. With radius 50, knob
        // (30, 40) gives x = round(7.2) = 7 and y = round(-9.6) = -10.
        int vx = radius > 0 ? Math.round(knobX / radius * RANGE) : 0;
        int vy = radius > 0 ? Math.round(-knobY / radius * RANGE) : 0;
        // A release while already centred, or a move within the same rounding step, sends nothing.
        if (vx == valueX && vy == valueY) return;
        valueX = vx;
        valueY = vy;
        if (listener != null) listener.onDataChanged(vx, vy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f + knobX, getHeight() / 2f + knobY, Math.min(getWidth(), getHeight()) / 6f, paint);
    }

    public interface DataChangedListener {
        void onDataChanged(int x, int y);
    }
}
