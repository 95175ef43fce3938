/*
 * Login screen that places a CHLoginFragment in the shared background frame and titles it with the
 * login string.
 */
package com.robot.td.minirobot.ui.activity.account;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHLoginFragment;
import com.robot.td.minirobot.utils.ResUtils;

public class CHLoginActivity extends CHBGFrameLayoutActivity {

    @Override
    protected void initView() {
        super.initView();
        showInFrame(new CHLoginFragment());
        titleText.setText(ResUtils.getString(R.string.Login));
    }

}
