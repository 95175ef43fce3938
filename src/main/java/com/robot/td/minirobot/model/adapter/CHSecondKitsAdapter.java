/*
 * Reuses the full model list binding for a second kit screen. It swaps in a width derived from the
 * given height and always hides the lock and background views after the parent has bound them.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;

import java.util.List;

public class CHSecondKitsAdapter extends CHAllModelListAdapter {
    public CHSecondKitsAdapter(Context ctx, List<ModelBean> ctrlList, int itemLayoutId, int bottomHeight) {
        super(ctx, ctrlList, itemLayoutId, bottomHeight);
        // This overwrites the width the parent constructor computed, so here bottomHeight becomes
        // the card height.
        itemWidth = bottomHeight;
    }

    @Override
    public void initItemView(View itemView) {
        // Width to height is 629:595; a height of 595 gives a width of 629, and 300 gives 317.
        itemView.getLayoutParams().width = 629 * itemWidth / 595;
        itemView.getLayoutParams().height = itemWidth;
    }

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, ModelBean modelBean, int i) {
        // The parent runs first, and the hides below then override whatever it decided for the
        // lock icon.
        super.bindViewHolder(chBaseViewHolder, modelBean, i);
        chBaseViewHolder.getDraweeView(R.id.lockIcon).setVisibility(View.GONE);
        chBaseViewHolder.getDraweeView(R.id.bgView).setVisibility(View.GONE);
    }
}
