/*
 * Draws a sine curve as short line segments between neighbouring pixel columns, centred
 * vertically. setVolume stores the level and asks for a redraw, and onDraw scales the curve's
 * height from it.
 */
package com.robot.td.minirobot.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sound wave across the view whose height follows the recording volume (0 flat, 36 full height).
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
        paint.setColor(0xFF1E88E5);
    }

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Volumes above 36 are capped at full half-height. For example, volume 18 in a
        // 200-pixel-high view gives mid 100 and amplitude 50.
        float mid = getHeight() / 2f, amplitude = mid * Math.min(volume, 36) / 36f;
        for (int x = 1; x < getWidth(); x++) {
            // x is divided by 12, so one full wave spans 2π·12 pixels, about 75.
            canvas.drawLine(x - 1, mid + amplitude * (float) Math.sin((x - 1) / 12.0), x, mid + amplitude * (float) Math.sin(x / 12.0), paint);
        }
    }
}
