/*
 * Registration screen that shows a CHRegisterFragment in the background frame under the register
 * title.
 */
package com.robot.td.minirobot.ui.activity.account;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.account.CHRegisterFragment;
import com.robot.td.minirobot.utils.ResUtils;

public class CHRegisterActivity extends CHBGFrameLayoutActivity {

    @Override
    protected void initView() {
        super.initView();
        showInFrame(new CHRegisterFragment());
        titleText.setText(ResUtils.getString(R.string.Register));
    }
}
