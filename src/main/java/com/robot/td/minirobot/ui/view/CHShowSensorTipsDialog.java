package com.robot.td.minirobot.ui.view;

import android.app.Activity;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.DialogUtils;

/**
 * Tells where the block editor shows the robot's sensor values.
 */
public class CHShowSensorTipsDialog {

    public static void show(Activity activity) {
        // A plain message dialog with an OK button, its text from R.string.sensor_tips.
        DialogUtils.showTipRes(activity, R.string.sensor_tips);
    }
}
