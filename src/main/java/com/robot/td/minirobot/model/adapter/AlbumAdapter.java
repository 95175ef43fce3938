/*
 * Builds the album's RecyclerView adapter. It picks a video holder when the owning fragment is an
 * AlbumFragmentVideo and a photo holder otherwise, and hands itself to each holder so the holder
 * can report selection back. Every selected cell runs the same single rotation animation.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.robot.td.minirobot.base.BaseAdapter_RV;
import com.robot.td.minirobot.base.BaseHolder_RV;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.model.holder.AlbumPhotoHolder;
import com.robot.td.minirobot.model.holder.AlbumVideoHolder;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentVideo;
import com.robot.td.minirobot.ui.view.AlbumPhotoView;
import com.robot.td.minirobot.ui.view.AlbumVideoView;

import java.util.List;

/**
 * The album grid of a fragment: photo cells, or video cells for AlbumFragmentVideo. Selected cells
 * wiggle together until they are deselected.
 */
public class AlbumAdapter extends BaseAdapter_RV<AlbumBean> {
    private AlbumFragmentPhoto fragment;
    /**
     * Rotates from -2 to 2 degrees about the view's centre, which is 0.5 of its own width and
     * height.
     */
    private Animation wiggle = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    public AlbumAdapter(Context context, List<AlbumBean> items, AlbumFragmentPhoto fragment) {
        super(context, items);
        this.fragment = fragment;
        // Each swing takes 150 ms, reverses and repeats without end, so a cell that starts
        // wiggling keeps going until cancel is called.
        wiggle.setDuration(150);
        wiggle.setRepeatMode(Animation.REVERSE);
        wiggle.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public BaseHolder_RV newHolder(Context context, List<AlbumBean> items, ViewGroup parent, int viewType) {
        if (fragment instanceof AlbumFragmentVideo) {
            return new AlbumVideoHolder(context, items, new AlbumVideoView(context), this, (AlbumFragmentVideo) fragment);
        }
        return new AlbumPhotoHolder(context, items, new AlbumPhotoView(context), this, fragment);
    }

    public void onItemSelected(View view) {
        view.startAnimation(wiggle);
    }

    public void onItemDeselected() {
        // Cancelling the shared animation stops it on every view it was started on, not on one
        // cell only.
        wiggle.cancel();
    }
}
