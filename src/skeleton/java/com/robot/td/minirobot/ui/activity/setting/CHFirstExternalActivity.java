package com.robot.td.minirobot.ui.activity.setting;

import android.app.Activity;

/** Skeleton: a bare screen until issue 4 brings the real one into the build (then delete this file). */
public class CHFirstExternalActivity extends Activity {}
