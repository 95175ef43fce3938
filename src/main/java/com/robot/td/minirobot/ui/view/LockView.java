package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off slide switch (green on, grey off); a tap slides the knob over and tells the listener.
 */
public class LockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean lockState;
    /**
     * -1 means no first-display position is waiting. onSizeChanged applies one once and resets
     * this.
     */
    private int slideLocation = -1;
    private float slideX;
    private switchListener listener;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener hears, so getLockState inside the callback
                // already gives the new state.
                setLockState(!lockState);
                if (listener == null) return;
                if (lockState) {
                    listener.onSwitchOn(LockView.this);
                } else {
                    listener.onSwitchOff(LockView.this);
                }
            }
        });
    }

    public void setSwitchListener(switchListener listener) {
        this.listener = listener;
    }

    public boolean getLockState() {
        return lockState;
    }

    /** Slides the knob to its side now, so a view not laid out yet keeps it at the start. */
    public void setLockState(boolean lockState) {
        this.lockState = lockState;
        // The knob travels width minus height, its own diameter: a 120×40 switch puts it at 80
        // when on. Before layout both sizes are 0, so the knob stays at the start.
        slideX = lockState ? getWidth() - getHeight() : 0;
        invalidate();
    }

    /** The state for the first display (0 off, 1 on); the knob is placed when the view is laid out. */
    public void setSlideLocation(int location) {
        slideLocation = location;
        setLockState(location == 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (slideLocation >= 0) {
            // Multiplying 0 or 1 by the travel places the knob once the real size is known. Only
            // the first size change after setSlideLocation does this.
            slideX = slideLocation * (w - h);
            slideLocation = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        paint.setColor(lockState ? 0xFF4CAF50 : 0xFF9E9E9E);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(slideX + r, r, r * 0.8f, paint);
    }

    public interface switchListener {
        void onSwitchOn(LockView lockView);

        void onSwitchOff(LockView lockView);
    }
}
