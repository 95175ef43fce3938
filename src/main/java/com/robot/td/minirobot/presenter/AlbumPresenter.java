/*
 * Drives the album screen: fills the roulette with the photo and video labels, swaps the fragment
 * in fg_menu whenever the roulette reports a selection, and passes screen drags and the tv_video
 * shortcut to the roulette. Edit clicks go to the page currently shown, which exists only after
 * the first selection. release detaches the roulette listener so that no fragment swap happens
 * afterwards.
 */
package com.robot.td.minirobot.presenter;

import android.view.MotionEvent;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BasePresenter;
import com.robot.td.minirobot.ui.activity.album.AlbumActivity;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentVideo;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;

import java.util.Arrays;

/**
 * The album: its roulette (photos, videos) shows the chosen list in fg_menu; the edit button toggles
 * that list's edit mode.
 */
public class AlbumPresenter extends BasePresenter {
    private AlbumActivity activity;
    private CallBack callBack;
    /**
     * The fragment currently in fg_menu; it stays null until the roulette first reports a
     * selection.
     */
    private AlbumFragmentPhoto page;

    public AlbumPresenter(AlbumActivity activity, CallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void loadData() {
        callBack.getRouletteSelectionView().addItems(Arrays.asList(activity.getString(R.string.scratch_photo), activity.getString(R.string.scratch_video)));
        activity.findViewById(R.id.tv_video).setVisibility(View.VISIBLE);
    }

    public void bindListeners() {
        final RouletteSelectionView roulette = callBack.getRouletteSelectionView();
        roulette.setOnSelectListener(new RouletteSelectionView.Listener() {
            @Override
            public void onItemSelected(RouletteSelectionView.RouletteSelectionItemView item, int position) {
                // Position 0 is photos and any other position is videos, matching the label order
                // in loadData; each selection builds a new fragment instead of reusing the old
                // one.
                page = position == 0 ? AlbumFragmentPhoto.newInstance(3) : AlbumFragmentVideo.newInstance(3);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fg_menu, page).commit();
            }

            @Override
            public void onItemClick(RouletteSelectionView.RouletteSelectionItemView item, int position) {
                // Clicking the item that is already selected does nothing; any other item is
                // selected through selectPosition.
                if (position != roulette.getSelectPositon()) roulette.selectPosition(position, true);
            }
        });
        activity.findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.toggleEdit();
            }
        });
        // Called after the listener is attached, so if this first selection notifies the listener,
        // page gets set.
        roulette.setSelect(0);
    }

    /** tv_video: straight to the videos. */
    public void handleViewClick() {
        // Position 1 is the video label, the second one added in loadData.
        callBack.getRouletteSelectionView().selectPosition(1, true);
    }

    /** A turn still animating must not show a page once the screen is gone. */
    public void release() {
        callBack.getRouletteSelectionView().setOnSelectListener(null);
    }

    /** A drag anywhere on the screen turns the roulette. */
    public boolean onTouchEvent(MotionEvent event) {
        return callBack.getRouletteSelectionView().onTouchEvent(event);
    }

    public interface CallBack {
        RouletteSelectionView getRouletteSelectionView();
    }
}
