package com.robot.td.minirobot.ui.view;

import android.content.Context;

import com.robot.td.minirobot.R;

/**
 * A cell of the album grid for a recording: its snapshot with the video mark.
 */
public class AlbumVideoView extends AlbumPhotoView {
    public AlbumVideoView(Context context) {
        super(context);
        // iv_play is part of the shared cell layout. Only the video cell shows it.
        findViewById(R.id.iv_play).setVisibility(VISIBLE);
    }
}
