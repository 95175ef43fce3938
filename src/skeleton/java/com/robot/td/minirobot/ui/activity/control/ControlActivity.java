package com.robot.td.minirobot.ui.activity.control;

import android.app.Activity;

/** Skeleton: a bare screen until issue 6 brings the real one into the build (then delete this file). */
public class ControlActivity extends Activity {}
