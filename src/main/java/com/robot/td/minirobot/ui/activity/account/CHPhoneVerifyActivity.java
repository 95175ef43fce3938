/*
 * Phone verification screen that shows a CHPhoneVerifyFragment in the background frame and closes
 * when the password-update local broadcast arrives. The receiver is registered in initListener and
 * removed in onDestroy.
 */
package com.robot.td.minirobot.ui.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHPhoneVerifyFragment;
import com.robot.td.minirobot.ui.fragment.account.CHUpdatePasswordFragment;

public class CHPhoneVerifyActivity extends CHBGFrameLayoutActivity {

    BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void initView() {
        super.initView();
        CHPhoneVerifyFragment fragment = new CHPhoneVerifyFragment();
        // The fragment gets the title view itself, so it is the one that sets the title; this
        // activity sets no title text.
        fragment.titleView = titleText;
        showInFrame(fragment);

    }

    @Override
    protected void initListener() {
        super.initListener();
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(CHUpdatePasswordFragment.PASSWORD_UPDATE_ACTION));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        finishReceiver = null;
        super.onDestroy();
    }

}
