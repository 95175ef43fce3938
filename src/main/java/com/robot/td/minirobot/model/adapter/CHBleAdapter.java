/*
 * Lists Bluetooth LE scan results, one row per CHBleBean, with the device name and MAC address.
 * Each row shows at most one status indicator, chosen by the bean's state: signal strength, a
 * connecting spinner or a connected icon.
 */
package com.robot.td.minirobot.model.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHBaseAdapter;
import com.robot.td.minirobot.base.CHBaseViewHolder;
import com.robot.td.minirobot.model.bean.CHBleBean;

import java.util.List;

public class CHBleAdapter extends CHBaseAdapter<CHBleBean> {
    public CHBleAdapter(Context ctx, List<CHBleBean> ctrlList, int itemLayoutId) {
        super(ctx, ctrlList, itemLayoutId);
    }

    @Override
    public void bindViewHolder(CHBaseViewHolder chBaseViewHolder, CHBleBean bleBean, int position) {
        chBaseViewHolder.getTextView(R.id.bleName).setText(bleBean.getDevice().getName());
        chBaseViewHolder.getTextView(R.id.bleMac).setText(bleBean.getDevice().getAddress());

        TextView bleRssi = chBaseViewHolder.getTextView(R.id.bleRssi);
        // The RSSI value gets a dBm suffix; for example, -60 shows as "-60dBm".
        bleRssi.setText(bleBean.getRssi() + "dBm");
        // All three indicators start hidden so that a recycled row never keeps another device's
        // indicator. The state check below then reveals one of them.
        bleRssi.setVisibility(View.GONE);

        SpinKitView stateConnecting = (SpinKitView) chBaseViewHolder.getView(R.id.stateConnecting);
        stateConnecting.setVisibility(View.GONE);

        SimpleDraweeView stateConnected = chBaseViewHolder.getDraweeView(R.id.stateConnected);
        stateConnected.setVisibility(View.GONE);

        // State 0 shows the signal strength, 1 the spinner and 2 the connected icon. Any other
        // value leaves all three hidden.
        if (bleBean.getState() == 0){
            bleRssi.setVisibility(View.VISIBLE);
        } else if (bleBean.getState() == 1) {
            stateConnecting.setVisibility(View.VISIBLE);
        } else if (bleBean.getState() == 2) {
            stateConnected.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initItemView(View itemView) {
        // The row height is fixed at 160 pixels, with no scaling to the screen; the width stays as
        // the layout defines it.
        itemView.getLayoutParams().height = 160;
    }
}
