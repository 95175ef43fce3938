/*
 * Shows the tutorial menu fragment under the teach title and ties the Jzvd video player to this
 * activity's lifecycle. Playback pauses and resumes with the activity, a back press goes to the
 * player first, and all videos are released on destroy.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import cn.jzvd.Jzvd;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGFrameLayoutActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentTutorial;

/**
 * 使用教程列表
 */
public class CHTeachListActivity extends CHBGFrameLayoutActivity {
    @Override
    protected void initView() {
        super.initView();
        titleText.setText(R.string.menu_teach);
    }

    @Override
    protected void initData() {
        super.initData();
        showInMenuFrame(new MenuFragmentTutorial());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (Jzvd.backPress()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }
}
