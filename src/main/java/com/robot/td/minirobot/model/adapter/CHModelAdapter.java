/*
 * Shows models in a carousel driven by a ScaleLayoutManager. Each card holds an index, a label, an
 * icon, a delete button and up to three text buttons. Every tap handler first checks that its
 * card's position is layoutManager's current position, so only the centred card reacts. The bean's
 * three optional texts decide which buttons appear. Each accepted tap goes to btnListener with the
 * position and, for text buttons, that button's label.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.leochuan.ScaleLayoutManager;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.view.CHModelItemView;
import com.robot.td.minirobot.ui.view.CHSimpleDraweeView;
import com.robot.td.minirobot.utils.Global;

import java.util.List;

public class CHModelAdapter extends CHBaseAdapter<ModelBean> {

    /**
     * Fixed in the constructor at 70% of the screen's short side. It becomes the card height, and
     * the width is derived from it.
     */
    private int itemWidth;

    /**
     * Optional; while it is null, accepted taps are dropped.
     */
    private BtnOnClickListener btnListener;

    public CHModelAdapter(Context ctx, List<ModelBean> ctrlList, int itemLayoutId) {
        super(ctx, ctrlList, itemLayoutId);
        // For example, a short side of 1080 gives itemWidth 756.
        itemWidth = (int) (Global.getRealShortSide() * 0.7);
    }

    /**
     * Compared against the bound position inside every click handler; the three-argument
     * constructor leaves it null.
     */
    private ScaleLayoutManager layoutManager;

    /**
     * Required when click handling is used: the delete and text handlers call layoutManager.getCurrentPosition()
     * and this constructor is the one that sets it.
     */
    public CHModelAdapter(Context ctx, List<ModelBean> ctrlList, int itemLayoutId, ScaleLayoutManager layoutManager) {
        this(ctx, ctrlList, itemLayoutId);
        this.layoutManager = layoutManager;
    }

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, ModelBean modelBean, int position) {
        CHModelItemView itemView = (CHModelItemView) chBaseViewHolder.getItemView();

        itemView.setShaking(modelBean.getSelected());
        // The index label is 1-based, so position 0 shows "1".
        chBaseViewHolder.getTextView(R.id.modelIndex).setText((position + 1) + "");

        chBaseViewHolder.getTextView(R.id.tv_model).setText(modelBean.getLabel());

        CHSimpleDraweeView draweeView = (CHSimpleDraweeView) chBaseViewHolder.getDraweeView(R.id.iv_model);
        // The icon source is chosen in order: a non-null URL first, then an in-memory bitmap, and
        // the resource id only when both are null.
        if (modelBean.getIconUrl() != null) {
            draweeView.setImageUrlStr(modelBean.getIconUrl());
        } else if (modelBean.getIcon() != null) {
            draweeView.setImageBitmap(modelBean.getIcon());
        } else {
            draweeView.setActualImageResource(modelBean.getIconResId());
        }

        SimpleDraweeView delete = chBaseViewHolder.getDraweeView(R.id.iv_delete);
        // This listener captures the position from this bind, and a new one replaces it each time
        // the view is rebound.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps act only on the item whose position equals layoutManager.getCurrentPosition(); taps on
                // neighbouring items are ignored.
                if (layoutManager.getCurrentPosition() != position) return;
                if (btnListener != null) {
                    btnListener.onDeleteClick(position);
                }
            }
        });
        // All three buttons are hidden first, because recycled cards keep their old visibility.
        // Each button is shown again only when its text is non-null.
        itemView.leftBtn.setVisibility(View.GONE);
        itemView.centerBtn.setVisibility(View.GONE);
        itemView.rightBtn.setVisibility(View.GONE);

        if (modelBean.getPrimaryText() != null) {
            itemView.leftBtn.setVisibility(View.VISIBLE);
            itemView.leftBtn.setText(modelBean.getPrimaryText());
            itemView.leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTextClick(v, position);
                }
            });
            itemView.leftBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleTextLongClick(v, position);
                    // Returning false leaves the long press unconsumed by this listener.
                    return false;
                }
            });
        }

        if (modelBean.getSecondaryText() != null) {
            itemView.centerBtn.setVisibility(View.VISIBLE);
            itemView.centerBtn.setText(modelBean.getSecondaryText());
            itemView.centerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTextClick(v, position);
                }
            });
            itemView.centerBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleTextLongClick(v, position);
                    return false;
                }
            });
        }

        if (modelBean.getTertiaryText() != null) {
            itemView.rightBtn.setVisibility(View.VISIBLE);
            itemView.rightBtn.setText(modelBean.getTertiaryText());
            itemView.rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTextClick(v, position);
                }
            });
            itemView.rightBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handleTextLongClick(v, position);
                    return false;
                }
            });
        }
    }

    /**
     * Passes the clicked button's current text, so the listener tells the three buttons apart only
     * by their labels; two buttons with the same text report the same value.
     */
    void handleTextClick(View v, int position) {
        if (layoutManager.getCurrentPosition() != position) return;
        TextView textView = (TextView) v;
        if (btnListener != null) {
            btnListener.onTextClick(position, textView.getText().toString());
        }
    }

    /**
     * Works like handleTextClick, with the same centred-card check, but reports through
     * onTextLongClick.
     */
    void handleTextLongClick(View v, int position) {
        if (layoutManager.getCurrentPosition() != position) return;
        TextView textView = (TextView) v;
        if (btnListener != null) {
            btnListener.onTextLongClick(position, textView.getText().toString());
        }
    }

    @Override
    public void initItemView(View itemView) {
        // The card is itemWidth tall and 62/73 of that wide. For example, 756 gives a width of 756
        // * 62 / 73 = 642.
        itemView.getLayoutParams().width = itemWidth * 62 / 73;
        itemView.getLayoutParams().height = itemWidth;
    }

    /**
     * The int argument is the adapter position of the centred card, and txt is the tapped button's
     * label.
     */
    public interface BtnOnClickListener {
        void onDeleteClick(int i);
        void onTextClick(int i, String txt);
        void onTextLongClick(int i, String txt);
    }

    public void setBtnListener(BtnOnClickListener btnListener) {
        this.btnListener = btnListener;
    }
}
