/*
 * ViewHolder that caches child lookups by ID and forwards clicks and long clicks on its root view
 * to the listener handed over by the adapter. A child view is found through findViewById and kept
 * in a SparseArray, so repeated binds skip the search. The typed getters only cast the view that
 * findChildView returns.
 */
package com.robot.td.minirobot.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class CHBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private View itemView;
    private SparseArray<View> views;
    protected CHBaseAdapter.OnItemClickListener itemClickListener;

    public CHBaseViewHolder(View itemView, CHBaseAdapter.OnItemClickListener itemClickListener) {
        super(itemView);
        this.views = new SparseArray<>();
        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int id) {
      return findChildView(id);
    }

    public TextView getTextView(int id) {
       return (TextView) findChildView(id);
    }

    public SimpleDraweeView getDraweeView(int id) {
        return (SimpleDraweeView) findChildView(id);
    }
    private <T extends View> T findChildView(int id){
        View childView = views.get(id);
        if (childView == null) {
            childView = itemView.findViewById(id);
            views.put(id, childView);
        }
        // The cast is unchecked here, so asking a typed getter for an ID whose view is of another
        // type throws ClassCastException in that getter.
        return (T) childView;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // getLayoutPosition gives the position as currently drawn, which can differ from the
            // adapter position while updates are pending.
            itemClickListener.onItemClick(v, getLayoutPosition());

        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemLongClick(v, getLayoutPosition());
        }

        // Always consumes the long press, even with no listener, so no click follows it.
        return true;
    }
}
