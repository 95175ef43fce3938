/*
 * Lists the Lelink services found while browsing, one row per LelinkServiceInfo with its name. A
 * check mark is shown only while that service reports that it is connected.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;

import java.util.List;

public class CHBrowseAdapter extends CHBaseAdapter<LelinkServiceInfo> {
    public CHBrowseAdapter(Context ctx, List<LelinkServiceInfo> ctrlList, int itemLayoutId) {
        super(ctx, ctrlList, itemLayoutId);
    }

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, LelinkServiceInfo serviceInfo, int position) {
        chBaseViewHolder.getTextView(R.id.deviceName).setText(serviceInfo.getName());
        chBaseViewHolder.getTextView(R.id.checkbox).setVisibility(serviceInfo.isConnect() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initItemView(View itemView) {
        // Every row gets a fixed height of 150 pixels, and its width is left to the layout.
        itemView.getLayoutParams().height = 150;
    }
}
