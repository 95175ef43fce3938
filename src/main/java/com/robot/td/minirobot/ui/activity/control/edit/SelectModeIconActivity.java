package com.robot.td.minirobot.ui.activity.control.edit;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.control.icon.CHModelIconSelectFragment;

/**
 * Hosts the icon choice: for a new control model, or with Select_Icon_Type 1 (the block editor's
 * save) to hand the icon back as program_icon.
 */
public class SelectModeIconActivity extends CHBGFrameLayoutActivity {

    @Override
    protected void initView() {
        super.initView();
        titleText.setText(R.string.select_icon);
        CHModelIconSelectFragment fragment = new CHModelIconSelectFragment();
        // 0 when the extra is absent, which is the new control model case.
        fragment.selectMode = getIntent().getIntExtra("Select_Icon_Type", 0);
        showInMenuFrame(fragment);
    }
}
