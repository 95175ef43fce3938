package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.robot.td.minirobot.utils.BitmapUtils;

/**
 * The control screen's joystick over the picture of the model's stick type.
 */
public class HandshankView1 extends HandshankView {
    private Bitmap image;

    public HandshankView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stick type 1..4 (BitmapUtils.getHandshakeBitmap); 0: no picture. */
    public void setImage(int type) {
        // Type 0 or below clears the picture.
        image = type > 0 ? BitmapUtils.getHandshakeBitmap(type) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is stretched over the whole view first, so the knob drawn by super lands on
        // top.
        if (image != null) canvas.drawBitmap(image, null, new Rect(0, 0, getWidth(), getHeight()), null);
        super.onDraw(canvas);
    }
}
