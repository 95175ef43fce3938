package com.robot.td.minirobot.ui.activity.control.edit;

import android.app.Activity;

/** Skeleton: a bare screen until issue 7 brings the real one into the build (then delete this file). */
public class EditModelActivity extends Activity {}
