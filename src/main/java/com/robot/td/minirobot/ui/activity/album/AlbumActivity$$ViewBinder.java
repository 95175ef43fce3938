/*
 * Connects AlbumActivity to its layout: a tap on tv_video goes to onViewClicked, and the rsv_menu
 * view is cast into mRsvSettings. unbind clears that field.
 */
package com.robot.td.minirobot.ui.activity.album;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.robot.td.minirobot.R;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView reports the description string when the id is absent from the source,
        // so a layout without tv_video cannot be bound.
        view = finder.findRequiredView(source, R.id.tv_video, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rsv_menu, "field 'mRsvSettings'");
        target.mRsvSettings = finder.castView(view, R.id.rsv_menu, "field 'mRsvSettings'");
    }

    @Override
    public void unbind(T target) {
        // Only the field reference is dropped; the click listener set in bind stays on the view.
        target.mRsvSettings = null;
    }
}
