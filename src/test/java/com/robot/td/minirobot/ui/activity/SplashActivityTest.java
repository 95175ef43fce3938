/*
 * Tests the splash screen under Robolectric. A build without the expected signature shows the
 * genuine-app message, keeps the logo and starts nothing. The second test calls the private
 * showProtocolDialog by reflection to reach the consent dialog past the check. It opens the user
 * agreement page and closes it, then accepts, which must store the consent flag and open the kit
 * chooser without a back button.
 */
package com.robot.td.minirobot.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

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
        // The refused build starts no other screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Tries begin behind the check: the consent a signed build asks next, then the kit chooser. */
    @Test
    public void behindTheCheckConsentLeadsToTheKitChooser() throws Exception {
        SplashActivity a = Robolectric.setupActivity(SplashActivity.class);
        TestUtil.waitFor(() -> MyApplication.getInstance().dataLoaded);
        ReflectionHelpers.callInstanceMethod(a, "showProtocolDialog");
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // The user agreement link opens a second dialog with a WebView, and its back button
        // returns to the consent dialog.
        consent.findViewById(R.id.userAgreement).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.webView));
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the accept button, so the flag is stored and the next screen is
        // started before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpUtils.getBoolean("UserAgreement_PrivacyPolicy"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CHFirstExternalActivity.class.getName(), next.getComponent().getClassName());
        // The kit chooser opened from the splash screen gets IsHideBack set to true.
        assertTrue(next.getBooleanExtra("IsHideBack", false));
    }
}
