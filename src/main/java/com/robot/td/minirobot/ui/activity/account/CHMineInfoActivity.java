/*
 * Shows the user info fragment in the background frame under the "mine" title, and closes itself
 * when a local broadcast with CHUpdatePasswordFragment's password-update action arrives. The
 * receiver is registered in initListener and unregistered in onDestroy, tying it to this
 * activity's lifetime.
 */
package com.robot.td.minirobot.ui.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHMineInfoFragment;
import com.robot.td.minirobot.ui.fragment.account.CHUpdatePasswordFragment;
import com.robot.td.minirobot.utils.ResUtils;

public class CHMineInfoActivity extends CHBGFrameLayoutActivity {

    /**
     * Finishes on any broadcast that matches its filter; the intent's contents are ignored.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void initView() {
        super.initView();
        showInFrame(new CHMineInfoFragment());
        titleText.setText(ResUtils.getString(R.string.mine));
    }

    @Override
    protected void initListener() {
        super.initListener();
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(CHUpdatePasswordFragment.PASSWORD_UPDATE_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means LocalBroadcastManager no longer holds this
        // receiver once the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        finishReceiver = null;
        super.onDestroy();
    }

}
