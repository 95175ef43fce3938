/*
 * RecyclerView adapter base where subclasses build holders in newHolder and the base handles
 * binding and item clicks. createHolder stores each holder as the tag of its root view and
 * attaches one shared click listener and one shared long-click listener. Those listeners read the
 * tag back to find the holder and report its adapter position. Binding passes only the position to
 * the holder's bindData, so the holder reads its item from the list it was given.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter_RV<T> extends RecyclerView.Adapter {

    public Context context;
    public List<T> items;
    public BaseAdapter_RV.OnItemClickListener itemClickListener;
    private BaseAdapter_RV.onItemLongClickListener itemLongClickListener;

    public BaseAdapter_RV(Context context,List<T> items) {
        this.context = context;
        this.items = items;
    }

    public BaseHolder_RV createHolder(ViewGroup parent, int viewType) {
        BaseHolder_RV holder = newHolder(context, items, parent, viewType);
        View itemView = holder.getRootView();
        itemView.setTag(holder);
        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
        return holder;
    }

    public void bindHolder(BaseHolder_RV holder, int position) {
        holder.bindData(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder_RV) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(BaseAdapter_RV.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }


    public abstract BaseHolder_RV newHolder(Context context, List<T> items, ViewGroup parent, int viewType);


    /**
     * Shared by all item views, and it reads itemClickListener at click time, so
     * setOnItemClickListener also works for holders that already exist.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                BaseHolder_RV holder = (BaseHolder_RV) v.getTag();
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while adapter updates
                // are pending, and that value is passed on unchanged.
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {

                BaseHolder_RV holder = (BaseHolder_RV) v.getTag();
                return itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
            }
            // Returning false leaves the long press unconsumed when no listener is set.
            return false;
        }
    };




    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public interface onItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }

}
