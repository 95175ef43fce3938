package com.robot.td.minirobot.utils.share;

import android.app.Activity;

/** Skeleton: does nothing until issue 9 brings the real one into the build (then delete this file). */
public class CHCodeShareClientUtil {
    public static void connect(Activity activity, String address) {
    }

    public static void stop() {
    }
}
