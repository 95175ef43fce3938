/*
 * Shows a numbered list of kit rows, each a CHKitsItemView bound to a model id. The row's own item
 * clicks, with their ModelBean and action string, are passed on to an optional listener set
 * through setItemClickListener. Rows are sized from the bottomHeight passed in.
 */
package com.robot.td.minirobot.model.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.view.CHKitsItemView;

import java.util.List;

public class CHFirstKitsAdapter extends CHBaseAdapter<ModelBean> {
    /**
     * Taken straight from bottomHeight; it is the row width, and the height is derived from it.
     */
    int itemWidth;

    public CHFirstKitsAdapter(Context ctx, List<ModelBean> ctrlList, int itemLayoutId, int bottomHeight) {
        super(ctx, ctrlList, itemLayoutId);
        itemWidth = bottomHeight;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, ModelBean modelBean, int position) {
        CHKitsItemView itemView = (CHKitsItemView) chBaseViewHolder.getItemView();
        // The number shown is 1-based, so position 0 displays "1".
        itemView.modelIndexView.setText((position + 1) + "");

        itemView.bindModel(modelBean.getId());
        // The listener field is read at click time, so clicks are dropped while it is null and a
        // listener set later still receives them.
        itemView.setOnItemClick(new CHKitsItemView.OnItemClick() {
            @Override
            public void onItemClick(ModelBean kitsModel, String action) {
                if (contentItemClickListener != null) {
                    contentItemClickListener.onItemClick(kitsModel, action);
                }
            }
        });
    }

    @Override
    public void initItemView(final View itemView) {
        itemView.getLayoutParams().width = itemWidth;
        // Width to height is 1006:334 with integer division; a width of 503 gives 167.
        itemView.getLayoutParams().height = 334 * itemWidth / 1006;
    }

    public interface OnContentItemClick {
        void onItemClick(ModelBean kitsModel, String action);
    }

    private OnContentItemClick contentItemClickListener;

    public void setItemClickListener(OnContentItemClick listener) {
        this.contentItemClickListener = listener;
    }
}
