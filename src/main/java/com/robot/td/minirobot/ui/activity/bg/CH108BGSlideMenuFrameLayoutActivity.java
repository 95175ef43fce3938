/*
 * Reuses CH108BGActivity's setup, with the slide-menu frame layout as its content view.
 */
package com.robot.td.minirobot.ui.activity.bg;

import com.robot.td.minirobot.R;

public class CH108BGSlideMenuFrameLayoutActivity extends CH108BGActivity {

	protected CH108BGSlideMenuFrameLayoutActivity() {
		super(R.layout.ch_108_activity_bg_slidemenu_framelayout);
	}
}
