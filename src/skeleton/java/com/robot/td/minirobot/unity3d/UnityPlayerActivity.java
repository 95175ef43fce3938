package com.robot.td.minirobot.unity3d;

import android.app.Activity;

/** Skeleton: a bare screen until issue 11 brings the real one into the build (then delete this file). */
public class UnityPlayerActivity extends Activity {}
