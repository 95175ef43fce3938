/*
 * Base RecyclerView holder: its constructor calls the subclass's initView once, and
 * bindData(position) looks the item up in the shared list before calling the typed bindData.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * View holder of BaseAdapter_RV: finds its views once and binds the item at a position.
 */
public abstract class BaseHolder_RV<T> extends RecyclerView.ViewHolder {

    protected Context context;
    protected List<T> dataList;

    public BaseHolder_RV(Context context, List<T> dataList, View view) {
        super(view);
        this.context = context;
        this.dataList = dataList;
        // This runs inside the constructor, so subclass fields with their own initialisers are not
        // yet set when initView runs.
        initView(view);
    }

    public View getRootView() {
        return itemView;
    }

    public void bindData(int position) {
        bindData(dataList.get(position), position);
    }

    protected abstract void initView(View view);

    protected abstract void bindData(T data, int position);
}
