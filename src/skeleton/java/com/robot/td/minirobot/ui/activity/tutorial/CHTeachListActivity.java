package com.robot.td.minirobot.ui.activity.tutorial;

import android.app.Activity;

/** Skeleton: a bare screen until issue 12 brings the real one into the build (then delete this file). */
public class CHTeachListActivity extends Activity {}
