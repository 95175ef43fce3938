/*
 * Checks how AnimatedLine spaces its points on the first measure, using an anonymous subclass
 * whose drawContent draws nothing.
 */
package com.robot.td.minirobot.ui.view;

import android.graphics.Canvas;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnimatedLineTest {

    @Test
    public void theFirstMeasureSpacesThePoints() {
        AnimatedLine line = new AnimatedLine(RuntimeEnvironment.getApplication(), null) {
            @Override
            protected void drawContent(Canvas canvas) {
            }
        };
        line.setPointCount(5);
        line.setHeightCount(4);
        // EXACTLY specs fix the size at 400 × 100 px, whatever the layout params say.
        line.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        // A delta of 0 demands exact float values.
        assertEquals(100, line.stepX, 0);
        assertEquals(25, line.stepY, 0);
    }
}
