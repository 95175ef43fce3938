package com.robot.td.minirobot.ui.activity.scratch;

import android.app.Activity;

/** Skeleton: a bare screen until issue 10 brings the real one into the build (then delete this file). */
public class CHBlocklyPracticeActivity extends Activity {}
