/*
 * Lists practice checkpoints, each with its name and a flag icon shown only when the bean reports
 * a model flag. Every item is sized from 23% of the screen's long side.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.PracticeBean;
import com.robot.td.minirobot.utils.Global;

import java.util.List;

public class CHPracticeAdapter extends CHBaseAdapter<PracticeBean> {
    private int itemWidth;

    public CHPracticeAdapter(Context ctx, List<PracticeBean> ctrlList, int itemLayoutId) {
        super(ctx, ctrlList, itemLayoutId);
        // For example, a long side of 2000 gives an item width of 460.
        itemWidth = (int) (Global.getRealLongSide() * 0.23);
    }

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, PracticeBean practiceBean, int position) {
        SimpleDraweeView imageView = chBaseViewHolder.getDraweeView(R.id.iv_model_flag);
        // Both branches set visibility so that a recycled item never keeps the flag from an
        // earlier checkpoint.
        if (practiceBean.hasModelFlag()) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        chBaseViewHolder.getTextView(R.id.tv_checkpoint).setText(practiceBean.getCheckpointName());
    }

    @Override
    public void initItemView(View itemView) {
        itemView.getLayoutParams().width = itemWidth;
        // Width to height is 50:36 with integer division; a width of 460 gives 331.
        itemView.getLayoutParams().height = 36 * itemWidth / 50;
    }
}
