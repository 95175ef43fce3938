/*
 * Resolves resource ids to resources, strings, colors and drawables through Utils' application
 * context; ContextCompat chooses the right platform call on older versions.
 */
package com.robot.td.minirobot.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResUtils {

    public static Resources getResources() {
        return Utils.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(Utils.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(Utils.getContext(), resId);
    }
}
