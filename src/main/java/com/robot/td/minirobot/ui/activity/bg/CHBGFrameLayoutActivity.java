/*
 * Uses CHBGActivity's setup with a frame layout, and adds helpers that put a fragment into the
 * frameLayout, frameLayoutWidthFull or menuFrameLayout container.
 */
package com.robot.td.minirobot.ui.activity.bg;

import android.support.v4.app.Fragment;

import com.robot.td.minirobot.R;

public class CHBGFrameLayoutActivity extends CHBGActivity {

	protected CHBGFrameLayoutActivity() {
		super(R.layout.ch_activity_bg_framelayout);
	}

	/**
	 * Replaces any fragment already in the container; commit() schedules the change rather than
	 * running it at once.
	 */
	protected void showInFrame(Fragment fragment){
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,fragment).commit();
	}

	protected void showInFullFrame(Fragment fragment){
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutWidthFull,fragment).commit();
	}
	protected void showInMenuFrame(Fragment fragment){
		getSupportFragmentManager().beginTransaction().replace(R.id.menuFrameLayout,fragment).commit();
	}

}
