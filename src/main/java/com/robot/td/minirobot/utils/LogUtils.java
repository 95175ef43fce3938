/*
 * Thin wrappers over android.util.Log that log every message under one fixed tag at verbose,
 * debug, info or error level; the two-argument debug joins its parts with a space.
 */
package com.robot.td.minirobot.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "RobotMake";

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg, String detail) {
        Log.d(TAG, msg + " " + detail);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
