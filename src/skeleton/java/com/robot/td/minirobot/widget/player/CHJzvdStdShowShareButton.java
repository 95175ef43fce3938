package com.robot.td.minirobot.widget.player;

import android.content.Context;

import cn.jzvd.JzvdStd;

/** Skeleton: the plain player until issue 12 brings the real one into the build (then delete this file). */
public class CHJzvdStdShowShareButton extends JzvdStd {
    public CHJzvdStdShowShareButton(Context context) {
        super(context);
    }

    public static void startFullscreen(Context context, Class cls, String url, String title) {
        startFullscreenDirectly(context, cls, url, title);
    }

    public static void start(Context context, Class cls, String url, String title) {
        startFullscreenDirectly(context, cls, url, title);
    }
}
