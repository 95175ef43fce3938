/*
 * Tests the shared title-bar base screen through an empty subclass. The first test checks three
 * things: the application-wide Bluetooth and power icons are hosted in the title bar while the
 * screen is shown and detached again on pause, the question icon opens the help photo screen, and
 * back finishes the screen. The second test drives the message button against the vendor server
 * twice. When the newest article is published it appears in a WebView dialog; when it is not, an
 * alert with the No_Message text appears instead.
 */
package com.robot.td.minirobot.ui.activity.bg;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.album.ShowPhotoActivity;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.stub.server.NewsApi;
import com.robot.td.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CHBGActivityTest {

    /** A screen on the base layout, as ConstructDetail and FPV are. */
    public static class Screen extends CHBGActivity {
    }

    @Test
    public void titleBarHostsTheSharedIconsWhileShownOpensHelpAndGoesBack() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen s = controller.get();
        ViewGroup ble = s.findViewById(R.id.bleFrameLayout), power = s.findViewById(R.id.powerFrameLayout);
        // assertSame requires the very instances held by MyApplication, not equal copies, to be
        // the first children of the two frames.
        assertSame(MyApplication.getInstance().getBleImageView(), ble.getChildAt(0));
        assertSame(MyApplication.getInstance().getPowerImageView(), power.getChildAt(0));
        s.findViewById(R.id.iv_question).performClick();
        Intent help = shadowOf(s).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), help.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, help.getIntExtra("show_photo_select", -1));
        controller.pause();
        // After pause both frames are empty, so the shared icons have no parent left; an Android
        // view can have only one parent, so another screen can now attach them.
        assertEquals(0, ble.getChildCount() + power.getChildCount());
        s.findViewById(R.id.iv_back).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void messageShowsThePublishedArticleElseNoMessage() throws Exception {
        // Vendor server state is reset and a ClientId preference is stored before the screen is
        // built, so the published flag from another test does not carry over.
        VendorServer.reset();
        SpUtils.putString("ClientId", "client-1");
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        s.findViewById(R.id.messageBtn).performClick();
        // The dialog appears only after the server reply, so the test polls for it instead of
        // checking at once.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Spring building challenge"));
        // The article is loaded with loadDataWithBaseURL as an HTML body that opens with a
        // heading.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<html><body>\n<h2>"));
        dialog.findViewById(R.id.back).performClick();
        assertFalse(dialog.isShowing());

        NewsApi.setNewestPublished(false);
        s.findViewById(R.id.messageBtn).performClick();
        // Waits for an AlertDialog specifically, because the latest dialog is still the closed
        // article dialog until the new reply arrives.
        TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView text = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(s.getString(R.string.No_Message), text.getText().toString());
    }
}
