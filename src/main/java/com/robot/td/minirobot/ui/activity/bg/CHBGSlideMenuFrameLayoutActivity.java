/*
 * Reuses CHBGActivity's setup, with the slide-menu frame layout as its content view.
 */
package com.robot.td.minirobot.ui.activity.bg;

import com.robot.td.minirobot.R;

public class CHBGSlideMenuFrameLayoutActivity extends CHBGActivity {

    protected CHBGSlideMenuFrameLayoutActivity() {
        super(R.layout.ch_activity_bg_slidemenu_framelayout);
    }

}
