/*
 * Shows the full model list as cards that all have one computed width. Each bind picks an icon
 * source and makes the card shake while its bean is selected. It shows a tip badge when a scratch
 * URL exists and a lock under the JSON/manual rule. It wires the delete icon to an optional
 * listener with the bound position. CHSecondKitsAdapter extends this class and overwrites
 * itemWidth after this constructor has run.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.view.CHShowModelItemView;
import com.robot.td.minirobot.ui.view.CHSimpleDraweeView;
import com.robot.td.minirobot.utils.Global;

import java.util.HashMap;
import java.util.List;

/**
 * 全部模型列表适配器
 */

public class CHAllModelListAdapter extends CHBaseAdapter<ModelBean> {
    public HashMap<String, String> tagMap = null;
    /**
     * Optional and set through setDeleteListener; while it is null, taps on the delete icon do
     * nothing.
     */
    private CHAllModelListAdapter.DeleteBtnOnClickListener deleteListener;
    /**
     * Package-private so that subclasses can replace the width this constructor computes.
     */
    int itemWidth;

    public CHAllModelListAdapter(Context ctx, List<ModelBean> ctrlList, int itemLayoutId, int bottomHeight) {
        super(ctx, ctrlList, itemLayoutId);
        // A margin of 3% of the screen's long side is taken from bottomHeight and the rest is
        // split into three. For example, bottomHeight 600 on a 2000 long side gives (600 - 60) / 3
        // = 180.
        itemWidth = (int) ((bottomHeight * 1.0 - Global.getRealLongSide() * 0.03) / 3.0);
    }

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, ModelBean modelBean, int position) {
        CHShowModelItemView itemView = (CHShowModelItemView) chBaseViewHolder.getItemView();
        // Shaking follows the bean's selected flag on every bind, so a recycled card does not keep
        // the previous item's animation.
        itemView.setShaking(modelBean.getSelected());

        CHSimpleDraweeView draweeView = (CHSimpleDraweeView) chBaseViewHolder.getDraweeView(R.id.iconView);
        // Image source priority: a non-null icon URL wins, then an in-memory icon bitmap, and only
        // then the icon resource id.
        if (modelBean.getIconUrl() != null) {
            draweeView.setImageUrlStr(modelBean.getIconUrl());
        } else if (modelBean.getIcon() != null) {
            draweeView.setImageBitmap(modelBean.getIcon());
        } else {
            draweeView.setActualImageResource(modelBean.getIconResId());
        }

        chBaseViewHolder.getTextView(R.id.modelName).setText(modelBean.getLabel());
        // A new listener is set on each bind and captures that bind's position. The deleteListener
        // field is read only when the tap happens, so a listener set later still applies.
        itemView.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(position);
                }
            }
        });

        SimpleDraweeView tipIcon = chBaseViewHolder.getDraweeView(R.id.tipIcon);
        // Both badges are hidden first and then shown again only when their condition holds,
        // because recycled item views keep their old visibility.
        tipIcon.setVisibility(View.GONE);
        if (modelBean.getScratchUrl() != null) {
            tipIcon.setVisibility(View.VISIBLE);
        }
        SimpleDraweeView lockIcon = chBaseViewHolder.getDraweeView(R.id.lockIcon);
        lockIcon.setVisibility(View.GONE);
        // The lock shows only when the bean has JSON content but no 2D manual URL yet.
        if (!modelBean.isJsonEmpty() && modelBean.getManual2dUrl() == null) { // 有Json   但 没Manual2dUrl
            lockIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initItemView(final View itemView) {
        itemView.getLayoutParams().width = itemWidth;
        // Width to height is 619:595 with integer truncation; a width of 180 gives 180 * 595 / 619
        // = 173.
        itemView.getLayoutParams().height = itemWidth * 595 / 619;
    }

    /**
     * Receives the adapter position captured when the card was bound.
     */
    public interface DeleteBtnOnClickListener {
        void onDeleteClick(int position);
    }

    public void setDeleteListener(CHAllModelListAdapter.DeleteBtnOnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
