/*
 * Lists the files of a directory into a grid adapter, rebuilding the whole list on each refresh.
 * newInstance stores a column count in the arguments, and initData builds the grid from it and
 * runs the first refresh. toggleEdit flips a flag that toBean copies into every item. Subclasses
 * replace dir and toBean; a null from toBean leaves that file out.
 */
package com.robot.td.minirobot.ui.fragment.album;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.robot.td.minirobot.base.CHRecyclerViewFragment;
import com.robot.td.minirobot.model.adapter.AlbumAdapter;
import com.robot.td.minirobot.model.bean.AlbumBean;
import com.robot.td.minirobot.utils.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The saved photos in a grid, newest first; in edit mode every cell is selected and shows its
 * delete mark.
 */
public class AlbumFragmentPhoto extends CHRecyclerViewFragment {
    private List<AlbumBean> items = new ArrayList<>();
    private AlbumAdapter adapter;
    /**
     * Read only when beans are built, so a change shows only after refreshData rebuilds the items.
     */
    protected boolean editing;

    public static AlbumFragmentPhoto newInstance(int columns) {
        return withColumns(new AlbumFragmentPhoto(), columns);
    }

    /**
     * Generic so subclasses can reuse it and get their own type back from newInstance.
     */
    static <F extends AlbumFragmentPhoto> F withColumns(F fragment, int columns) {
        Bundle args = new Bundle();
        args.putInt("columns", columns);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, getArguments().getInt("columns")));
        adapter = new AlbumAdapter(activity, items, this);
        mRecyclerView.setAdapter(adapter);
        refreshData();
    }

    public void toggleEdit() {
        editing = !editing;
        refreshData();
    }

    public void refreshData() {
        // items is the same list the adapter was built with, so it is cleared and refilled in
        // place before notifyDataSetChanged redraws the grid.
        items.clear();
        File[] files = dir().listFiles();
        // Sorts by path name in descending order; for example, b.jpg comes before a.jpg.
        Arrays.sort(files, Collections.reverseOrder());
        for (File file : files) {
            AlbumBean bean = toBean(file);
            if (bean != null) items.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    protected File dir() {
        return Global.getImageDir();
    }

    protected AlbumBean toBean(File file) {
        return new AlbumBean(file.getPath(), null, editing);
    }
}
