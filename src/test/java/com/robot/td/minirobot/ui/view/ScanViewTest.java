/*
 * Checks that ScanView's animator runs while the view is attached to a window and stops once
 * another view replaces it as the activity's content.
 */
package com.robot.td.minirobot.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanViewTest {

    @Test
    public void theAnimationStopsWhenTheViewLeavesTheScreen() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ScanView scan = new ScanView(a);
        // Read by reflection once, before attaching, so both asserts look at the same animator
        // object.
        ValueAnimator animator = ReflectionHelpers.getField(scan, "animator");
        a.setContentView(scan);
        assertTrue(animator.isStarted());
        a.setContentView(new View(a));
        assertFalse(animator.isStarted());
    }
}
