package com.robot.td.minirobot.ui.activity;

import android.app.Activity;

/** Skeleton: a bare screen until issue 15 brings the real one into the build (then delete this file). */
public class FPVActivity extends Activity {}
