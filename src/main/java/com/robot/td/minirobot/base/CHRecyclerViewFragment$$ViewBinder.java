/*
 * Binds the R.id.recyclerView view of a CHRecyclerViewFragment to its mRecyclerView field and
 * clears the field on unbind; findRequiredView throws when the source has no such view.
 */
package com.robot.td.minirobot.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.robot.td.minirobot.R;

public class CHRecyclerViewFragment$$ViewBinder<T extends CHRecyclerViewFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
