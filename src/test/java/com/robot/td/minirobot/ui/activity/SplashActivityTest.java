package com.robot.td.minirobot.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void anUnsignedBuildIsRefusedAndGoesNoFurther() {
        SplashActivity a = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ralretroLogo).getVisibility());
        assertEquals(a.getString(R.string.Please_install_genuine_app),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
