/*
 * Tests the screen that lists casting receivers found by the Lelink SDK for a video address.
 * Tapping an online receiver disconnects the current one, connects the tapped one, records it on
 * the application, plays the address on it, and closes the list. Tapping an offline receiver is
 * refused with a toast, and nothing is connected or recorded. A connection made after the list is
 * destroyed must not play anything, so callbacks do not outlive the screen.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHDevicesListActivityTest {
    /**
     * The address passed in the "url" extra, as the player's share button would pass it.
     */
    static final String URL = "http://127.0.0.1/files/video/first_build.mp4";

    @Before
    public void setUp() {
        // The SDK keeps receivers across tests, so they are cleared before each one.
        LelinkSourceSDK.removeReceivers();
        // Storage permission is granted so the screen does not stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the list as the player's share button does and taps the receiver of that name. */
    static CHDevicesListActivity tap(String name) throws Exception {
        // Taps the row by matching its shown name, because the order of the two rows is not fixed.
        CHDevicesListActivity a = Robolectric.buildActivity(CHDevicesListActivity.class,
                new Intent().putExtra("url", URL)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Every test registers exactly two receivers, so the list is complete only when two rows
        // are shown.
        TestUtil.waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.deviceName)).getText().equals(name)) row.performClick();
        }
        return a;
    }

    @Test
    public void aReceiverFoundIsConnectedInPlaceOfThePreviousOneAndPlaysTheUrl() throws Exception {
        LelinkServiceInfo previous = LelinkSourceSDK.addReceiver("Bedroom TV", true);
        previous.setConnect(true);
        // Makes the bedroom receiver the application's current connection, so the test can check
        // that it is replaced.
        MyApplication.getInstance().lelinkServiceInfo = previous;
        LelinkServiceInfo tv = LelinkSourceSDK.addReceiver("Living room TV", true);
        CHDevicesListActivity a = tap("Living room TV");
        // The earlier receiver is disconnected before the tapped one takes its place.
        assertFalse(previous.isConnect());
        assertTrue(tv.isConnect());
        assertSame(tv, MyApplication.getInstance().lelinkServiceInfo);
        // The URL is played exactly once, on the new receiver.
        assertEquals(Collections.singletonList(URL), tv.getPlayedUrls());
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        // The list closes after a successful connect.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aConnectAfterTheListIsClosedIsNotItsConcern() throws Exception {
        LelinkServiceInfo tv = LelinkSourceSDK.addReceiver("Living room TV", true);
        LelinkSourceSDK.addReceiver("Old TV", false);
        // Keeps the controller so the screen's lifecycle can be driven to destroy by hand.
        ActivityController<CHDevicesListActivity> c = Robolectric.buildActivity(CHDevicesListActivity.class,
                new Intent().putExtra("url", URL)).setup();
        // Waits for the list to fill so the screen has started its browse before being torn down.
        TestUtil.waitFor(() -> ((RecyclerView) c.get().findViewById(R.id.recyclerView)).getChildCount() == 2);
        c.pause().stop().destroy();
        // A connect reported after destroy must not reach the screen and play the URL.
        LelinkSourceSDK.getInstance().connect(tv);
        assertTrue(tv.getPlayedUrls().isEmpty());
    }

    @Test
    public void anOfflineReceiverIsRefused() throws Exception {
        LelinkSourceSDK.addReceiver("Living room TV", true);
        LelinkServiceInfo old = LelinkSourceSDK.addReceiver("Old TV", false);
        CHDevicesListActivity a = tap("Old TV");
        // The offline receiver is never connected, and the application keeps no current receiver.
        assertFalse(old.isConnect());
        assertNull(MyApplication.getInstance().lelinkServiceInfo);
        assertEquals(a.getString(R.string.DeviceOffline), ShadowToast.getTextOfLatestToast());
        // The list stays open so another receiver can be picked.
        assertFalse(a.isFinishing());
    }
}
