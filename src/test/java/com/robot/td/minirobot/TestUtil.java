package com.robot.td.minirobot;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Runs the main looper until the app's background work (HTTP, unzip, Bluetooth) has answered. */
public class TestUtil {
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 15 seconds of wall time, then the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs what the workers posted; the sleep gives them real time to progress.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Taps a view as a user would: only when some of it shows on the screen. */
    public static void tap(View v) {
        // getGlobalVisibleRect is false when no part of the view is on screen.
        if (!v.getGlobalVisibleRect(new Rect())) throw new AssertionError("not shown on the screen: " + v);
        v.performClick();
    }
}
