package com.robot.td.minirobot;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Runs the main looper until the app's background work (HTTP, unzip, Bluetooth) has answered. */
public class TestUtil {
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
