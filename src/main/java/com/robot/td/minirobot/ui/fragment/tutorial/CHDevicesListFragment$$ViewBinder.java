/*
 * Binds the target's mRecyclerView field to the view with id recyclerView in the given source,
 * failing with the quoted field name if it is missing. unbind sets the field back to null.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHDevicesListFragment$$ViewBinder<T extends CHDevicesListFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
