package com.robot.td.minirobot.utils.share;

import android.app.Activity;

/** Skeleton: does nothing until issue 9 brings the real one into the build (then delete this file). */
public class CHCodeShareServerUtil {
    public static void startShare(Activity activity, String code) {
    }

    public static void stop() {
    }
}
