package com.robot.td.minirobot.ui.activity.account;

import android.app.Activity;

/** Skeleton: a bare screen until issue 14 brings the real one into the build (then delete this file). */
public class CHMineInfoActivity extends Activity {}
