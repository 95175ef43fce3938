package com.robot.td.minirobot.ui.activity.album;

import android.app.Activity;

/** Skeleton: a bare screen until issue 15 brings the real one into the build (then delete this file). */
public class CHPhotoListActivity extends Activity {}
