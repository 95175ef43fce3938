/*
 * Password change screen that shows a CHUpdatePasswordFragment in the background frame under the
 * change-password title.
 */
package com.robot.td.minirobot.ui.activity.account;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHUpdatePasswordFragment;
import com.robot.td.minirobot.utils.ResUtils;

public class CHUpdatePasswordActivity extends CHBGFrameLayoutActivity {

    @Override
    protected void initView() {
        super.initView();
        showInFrame(new CHUpdatePasswordFragment());
        titleText.setText(ResUtils.getString(R.string.ChangePassword));
    }
}
