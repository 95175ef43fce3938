package com.robot.td.minirobot.ui.activity.qrcode;

import android.app.Activity;

/** Skeleton: a bare screen until issue 9 brings the real one into the build (then delete this file). */
public class CHQRCodeScanActivity extends Activity {
    public static final int REQUEST_CODE_SCAN = 0x51;
}
