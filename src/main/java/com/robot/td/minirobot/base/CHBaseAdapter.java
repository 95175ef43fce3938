/*
 * RecyclerView adapter base with one view type: the viewType given to the constructor is a layout
 * resource ID, returned for every position and inflated in createHolder. Each new view goes
 * through initItemView and then into a CHBaseViewHolder that carries the click listener. Binding
 * looks up the item at the position and hands the holder, item and position to the subclass. The
 * list methods change the held list and send the matching change notifications.
 */
package com.robot.td.minirobot.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CHBaseAdapter<T> extends RecyclerView.Adapter {

    /**
     * Holders copy this listener when they are created, so it must be set before the first holders
     * are made; later calls do not reach existing holders.
     */
    protected OnItemClickListener itemClickListener;
    private List<T> items;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CHBaseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected Context context;
    private int viewType;
    private LayoutInflater inflater;

    public CHBaseAdapter(Context context, List<T> items, int viewType) {
        // A null list becomes an empty ArrayList so the list methods can change it; a non-null
        // list is used as given, so the caller and the adapter share it.
        this.items = items == null ? new ArrayList<T>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewType = viewType;
    }


    @NonNull
    public CHBaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView can add the view itself.
        View itemView = inflater.inflate(viewType, parent, false);
        initItemView(itemView);
        return new CHBaseViewHolder(itemView, itemClickListener);
    }

    public abstract void initItemView(View view);

    public void bindViewHolder(@NonNull CHBaseViewHolder holder, int position) {
        bindViewHolder(holder, items.get(position), position);
    }

    public abstract void bindViewHolder(CHBaseViewHolder holder, T data, int position);


    /**
     * Both methods are empty, so a caller subclasses this and overrides only the one it needs.
     */
    public static class OnItemClickListener implements OnItemClickInterface {

        public void onItemClick(View root, int position) {

        }

        public void onItemLongClick(View root, int position) {

        }
    }

    @Override
    public int getItemCount() {

        if (null == items || items.size() <= 0) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public void clear() {
        if (null != items && items.size() > 0) {
            items.clear();
            // Notifies only when something was removed; an empty list sends no notification.
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }


    public void addItems(List<T> newItems) {
      addItemsAt(0,newItems);
    }

    /**
     * New items are always appended to the end whatever p is, and reported as inserted there.
     */
    public void addItemsAt(int p,List<T> newItems) {
        if (newItems != null && newItems.size() > 0) {
            this.items.addAll(newItems);
            // Example: with 5 items held and 3 added, the list holds 8 and positions 5 to 7 are
            // reported as inserted.
            notifyItemRangeInserted(this.items.size() - newItems.size(), newItems.size());
        }
    }

    public void setItems(List<T> newItems) {
        // clear sends a full change first, then the new items are reported as inserted from
        // position 0, since the list is empty by then.
        clear();
        addItems(newItems);
    }

    public interface OnItemClickInterface {

    }

}
