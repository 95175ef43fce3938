package com.robot.td.minirobot.ui.activity.tutorial;

import android.app.Activity;

/** Skeleton: a bare screen until issue 11 brings the real one into the build (then delete this file). */
public class ConstructDetailActivity extends Activity {}
