/*
 * Shows the first-person view fragment in the base layout's image area, titled with the base
 * activity's title text. It keeps the screen on only while the activity is in the foreground,
 * adding the flag on each resume and clearing it on each pause.
 */
package com.robot.td.minirobot.ui.activity;

import android.view.WindowManager;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.bg.CHBGActivity;
import com.robot.td.minirobot.ui.fragment.fpv.CHFPVFragment;

public class FPVActivity extends CHBGActivity {

    CHFPVFragment fpvFragment;

    @Override
    protected void initView() {
        super.initView();
        fpvFragment = CHFPVFragment.newInstance(titleText);
        getSupportFragmentManager().beginTransaction().replace(R.id.imageBG, fpvFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
