package com.robot.td.minirobot.utils;

import android.app.Activity;

/** Skeleton: does nothing until issue 5 brings the real connect dialog into the build (then delete this file). */
public class BluetoothConnectDialogUtils {
    public static void checkLocationAndShow(Activity activity) {
    }
}
