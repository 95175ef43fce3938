package com.robot.td.minirobot.utils;

import android.content.Context;

import java.io.File;

/**
 * The block programs' sounds (the block page's sound codes), shipped beside the page in scratch_resource.
 */
public class ProgroamUtils {

    /** Whether a program (the page's XML) passes practice checkpoint step. */
    public static boolean matchesProgramStep(int step, String xml) {
        return false;
    }

    /** applause, bell, horn, laugh */
    public static String getSoundUri(Context context, String code) {
        return getPath(context, "sounds", code);
    }

    /** C4 .. C5 */
    public static String getGamutUri(Context context, String code) {
        return getPath(context, "gamut", code);
    }

    /** music1 .. music3 */
    public static String getMusicUri(Context context, String code) {
        return getPath(context, "music", code);
    }

    private static String getPath(Context context, String dir, String code) {
        return new File(DownLoadUtils.getResourceDir(context, "scratch_resource"), "scratch_resource/" + dir + "/" + code + ".wav").getPath();
    }
}
