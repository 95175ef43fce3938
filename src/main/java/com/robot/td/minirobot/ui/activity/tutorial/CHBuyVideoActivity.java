/*
 * Shows the order-details screen in a full frame and closes itself when a PAY_SUCCEED broadcast
 * arrives. The receiver is registered in initListener and unregistered in onDestroy, so those two
 * calls must stay paired on the same receiver instance.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.tutorial.CHBuyVideoFragment;
import com.robot.td.minirobot.utils.ResUtils;

public class CHBuyVideoActivity extends CHBGFrameLayoutActivity {

    @Override
    protected void initView() {
        super.initView();
        showInFullFrame(new CHBuyVideoFragment());
        titleText.setText(ResUtils.getString(R.string.Order_Details));
    }

    @Override
    protected void initListener() {
        super.initListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCEED");
        registerReceiver(receiver, filter);
    }

    /**
     * Any PAY_SUCCEED broadcast ends this screen; the intent's extras are never read.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Cleared after unregistering; nothing registers it again in this instance.
        receiver = null;
    }
}
