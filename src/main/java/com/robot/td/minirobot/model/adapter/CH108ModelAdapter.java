/*
 * Binds each ModelBean to a card that shows its label and a drawable image. Each card is sized
 * from itemWidth with a fixed aspect ratio.
 */
package com.robot.td.minirobot.model.adapter;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.ModelBean;

public class CH108ModelAdapter extends CHBaseAdapter<ModelBean> {
    private int itemWidth;

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, ModelBean modelBean, int i) {
        chBaseViewHolder.getTextView(R.id.tv_model).setText(modelBean.getLabel());
        SimpleDraweeView draweeView = chBaseViewHolder.getDraweeView(R.id.iv_model);
        // The image comes from the bean's icon resource id, a drawable.
        draweeView.setActualImageResource(modelBean.getIconResId());
    }

    @Override
    public void initItemView(View itemView) {
        itemView.getLayoutParams().width = itemWidth;
        // The height keeps a 424:304 width-to-height ratio, using integer division. For example, a
        // width of 424 gives 304 and a width of 212 gives 152.
        itemView.getLayoutParams().height = 304 * itemWidth / 424;
    }

    protected CH108ModelAdapter() {
        super(null, null, 0);
    }
}
