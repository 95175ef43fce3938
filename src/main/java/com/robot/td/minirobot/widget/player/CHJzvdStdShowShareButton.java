/*
 * Adds a text button to the standard player's bottom bar that opens the device list activity with
 * the video's current URL, for casting. The static helpers open a video straight in full screen.
 */
package com.robot.td.minirobot.widget.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.tutorial.CHDevicesListActivity;

/**
 * The standard player with a share button that casts the video to a screen.
 */
public class CHJzvdStdShowShareButton extends JzvdStd {
    public TextView shareButton;

    public CHJzvdStdShowShareButton(Context context) {
        super(context);
    }

    public CHJzvdStdShowShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by the superclass constructors, so the button exists as soon as the view does; it is
     * added after the bar's existing controls.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        shareButton = new TextView(context);
        shareButton.setText(R.string.more_share);
        shareButton.setTextColor(Color.WHITE);
        shareButton.setPadding(20, 0, 20, 0);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CHDevicesListActivity.class);
                // Needs a data source set on the player by the time the button is tapped.
                intent.putExtra("url", jzDataSource.getCurrentUrl().toString());
                getContext().startActivity(intent);
            }
        });
        bottomContainer.addView(shareButton);
    }

    /**
     * start and startFullscreen both open the player directly in full screen.
     */
    public static void start(Context context, Class cls, String url, String title) {
        startFullscreen(context, cls, url, title);
    }

    public static void startFullscreen(Context context, Class cls, String url, String title) {
        startFullscreenDirectly(context, cls, url, title);
    }
}
