/*
 * End-to-end tests of the control screen. Before each test a robot appears in range and the
 * location permissions are granted. open() builds ControlActivity from the same extras the menus
 * send and waits until the connect dialog has linked the robot. The tests then press sticks, gear
 * labels, shortcuts, the lock, the light and the camera, and check the bytes of the latest frame
 * the robot received. Some tests check the axis bytes in the application's current command
 * instead. tearDown tears the screen down and stops the connection, so each test must have called
 * open().
 */
package com.robot.td.minirobot.ui.activity.control;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.album.AlbumActivity;
import com.robot.td.minirobot.ui.fragment.fpv.CHFPVFragment;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.stub.robot.Robot;
import com.robot.td.stub.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ControlActivityTest {
    /**
     * Shared application instance; it holds currentCommand, packetOffset and powerLevel, which the
     * tests read.
     */
    private final MyApplication app = MyApplication.getInstance();
    private Robot robot;
    private ActivityController<ControlActivity> screen;
    private ControlActivity a;

    @Before
    public void setUp() {
        // The vendor server is reset and one robot is registered by name and address. The location
        // permissions are granted because Android ties Bluetooth scanning to them.
        VendorServer.reset();
        robot = Robot.appear("RALRETRO-01", "C0:FF:EE:00:00:01");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // screen is set only by open(), so every test here must open the screen.
        screen.pause().stop().destroy();
        Robot.removeAll();
        BluetoothReciverService.getInstance(a).stopConnect();
    }

    /** A saved model whose shortcut 1 (of six) turns axis 1 back by 9 and axis 3 forward by 6. */
    static void saveCrab() {
        ModeBean mode = new ModeBean();
        mode.setName("Crab");
        mode.setIcon(R.drawable.create_edu);
        mode.setLeftIcon(2);
        mode.setRightIcon(0);
        DBUtils3_0.insertMode(mode);
        List<ShortcutBean> shortcuts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ShortcutBean s = new ShortcutBean();
            s.setName("Crab");
            s.setIcon(i);
            shortcuts.add(s);
        }
        shortcuts.get(1).setInterSwitch1(true);
        shortcuts.get(1).setInterGear1(9);
        shortcuts.get(1).setInterOrient1(false);
        shortcuts.get(1).setInterSwitch3(true);
        shortcuts.get(1).setInterGear3(6);
        DBUtils3_0.insertShortcuts(shortcuts);
    }

    /** Opens Control as the menus do; the connect dialog auto-connects a robot in range. */
    private void open(String name, String controlFile, boolean connect) throws Exception {
        Intent intent = new Intent(app, ControlActivity.class).putExtra("model_name", name);
        if (controlFile != null) {
            // A catalogue model arrives as a URL on the vendor server, built from the
            // ralretro.server system property, together with an Update_Time extra.
            intent.putExtra("DEFAULT_MODEL", System.getProperty("ralretro.server") + "/files/control/" + controlFile)
                    .putExtra("Update_Time", "2024-01-01");
        }
        screen = Robolectric.buildActivity(ControlActivity.class, intent).setup();
        a = screen.get();
        // Waits for both the connecting flag and the robot's own linked state, then idles so UI
        // updates posted on connection run.
        if (connect) waitFor(() -> BluetoothReciverService.getInstance(a).connecting && robot.linked());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A byte of the latest frame written to the robot. */
    private int sent(int index) {
        // Bytes are signed, so a reverse value comes back as a negative int, for example -12
        // rather than 244.
        return robot.written.get(robot.written.size() - 1)[index];
    }

    private void touch(int action, int stickId, float fx, float fy) {
        View stick = a.findViewById(stickId);
        int[] at = new int[2];
        stick.getLocationInWindow(at);
        // fx and fy are fractions of the stick's size within the window: (0.5, 0) is the top
        // centre, that is full up, and (1, 0.5) is the middle of the right edge, that is full
        // right.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + stick.getWidth() * fx, at[1] + stick.getHeight() * fy, 0));
    }

    private int[] axes() {
        byte[] c = app.currentCommand;
        // Reads axes 1 to 3 from bytes 4 to 6 after packetOffset in the command being built,
        // without waiting for a frame to reach a robot.
        return new int[]{c[app.packetOffset + 4], c[app.packetOffset + 5], c[app.packetOffset + 6]};
    }

    @Test
    public void catalogueModelFromTheServerAndTheStickScaledByItsGearDriveTheRobot() throws Exception {
        open("Scout Car", "scout_car.json", true); // left: axis 1 = y, axis 2 = -x
        TextView gear = a.findViewById(R.id.tv_gear_left);
        waitFor(() -> gear.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_gear_right).getVisibility());
        assertEquals("Scout Car", ((TextView) a.findViewById(R.id.tv_title_top)).getText().toString());

        touch(MotionEvent.ACTION_DOWN, R.id.hv_control_left, 0.5f, 0); // full up: 12
        waitFor(() -> sent(5) == 4); // slow: 12 * 0.35; a 14-byte frame has its axes at 5..7
        assertEquals(14, robot.written.get(robot.written.size() - 1).length);
        // Each tap on the gear label steps from slow to middle to fast. In middle gear 12 * 0.65 =
        // 7.8 arrives as 7, so the scaled value is truncated, not rounded.
        click(R.id.tv_gear_left);
        waitFor(() -> sent(5) == 7); // middle: 0.65
        click(R.id.tv_gear_left);
        waitFor(() -> sent(5) == 12); // fast: 1
        touch(MotionEvent.ACTION_MOVE, R.id.hv_control_left, 1, 0.5f); // full right
        // Full right gives y = 0 on axis 1 and -x = -12 on axis 2.
        waitFor(() -> sent(5) == 0 && sent(6) == -12);
        touch(MotionEvent.ACTION_UP, R.id.hv_control_left, 1, 0.5f);
        // Releasing the stick sends the axis back to 0.
        waitFor(() -> sent(6) == 0);
    }

    @Test
    public void aCatalogueModelThatCannotBeFetchedIsToldToTheUser() throws Exception {
        // No robot is needed: the control file cannot be fetched, and the user is shown the
        // CheckInternet toast.
        open("Scout Car", "missing.json", false);
        waitFor(() -> a.getString(R.string.CheckInternet).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedModelFromTheDatabaseAndAShortcutToggleDriveTheRobot() throws Exception {
        saveCrab();
        open("Crab", null, true);
        // The shortcut bar shows for a saved model. Left icon 2 shows the left gear label, and
        // right icon 0 leaves the right label invisible rather than gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_shortcut).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_gear_left).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_gear_right).getVisibility());
        View bt1 = a.findViewById(R.id.iv_bt1), bt2 = a.findViewById(R.id.iv_bt2), mask = a.findViewById(R.id.rl_mask);
        // Shortcut 0 switches nothing on, so its button is dimmed to half opacity; shortcut 1 is
        // at full opacity.
        assertEquals(0.5f, bt1.getAlpha(), 0);
        assertEquals(1f, bt2.getAlpha(), 0);

        click(R.id.iv_bt1); // half opacity: nothing
        assertFalse(bt1.isSelected());
        click(R.id.iv_bt2);
        assertTrue(bt2.isSelected());
        assertEquals(View.VISIBLE, mask.getVisibility());
        // While shortcut 1 is selected, the mask covers the sticks and the frame carries -9 on
        // axis 1 (gear 9, reversed), 0 on axis 2 and 6 on axis 3.
        waitFor(() -> sent(5) == -9 && sent(6) == 0 && sent(7) == 6);
        click(R.id.iv_bt2);
        assertEquals(View.GONE, mask.getVisibility());
        // A second tap deselects the shortcut, hides the mask and zeroes both axes.
        waitFor(() -> sent(5) == 0 && sent(7) == 0);
    }

    @Test
    public void withNoRobotTheConnectDialogShowsOnOpenAndOnAShortcutOrTheCamera() throws Exception {
        saveCrab();
        robot.rssi = -90; // too far to connect by itself
        open("Crab", null, false);
        // With nothing linked, opening the screen shows the scan dialog with its device list.
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan.isShowing());
        assertNotNull(scan.findViewById(R.id.bleRecyclerView));
        scan.dismiss();
        // A shortcut tap without a robot leaves the button unselected and shows a fresh scan
        // dialog.
        click(R.id.iv_bt2);
        assertFalse(a.findViewById(R.id.iv_bt2).isSelected());
        // The assignment inside the call compares the old dialog with the latest one and keeps the
        // latest for the next steps.
        assertNotSame(scan, scan = ShadowDialog.getLatestDialog());
        assertTrue(scan.isShowing());
        scan.dismiss();
        click(R.id.iv_camera);
        assertFalse(a.findViewById(R.id.iv_camera).isSelected());
        assertNotSame(scan, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lockLightAndDebugReadoutOnA13ByteFrame() throws Exception {
        // The debug_model preference shows the sent and received readouts. A robot frame length of
        // 10 makes the app use a 13-byte frame with packetOffset 0. The 14-byte frame used
        // elsewhere has offset 1, which puts its axes at bytes 5 to 7.
        SpUtils.putBoolean("debug_model", true);
        robot.frameLength = 10;
        open("Nothing saved", null, true);
        waitFor(() -> app.packetOffset == 0);
        View mask = a.findViewById(R.id.btnMask);
        // The lock toggles the btnMask overlay from invisible to visible and back.
        assertEquals(View.INVISIBLE, mask.getVisibility()); // opens unlocked, the lock in its corner
        click(R.id.iv_lock);
        assertEquals(View.VISIBLE, mask.getVisibility());
        click(R.id.iv_lock);
        assertEquals(View.INVISIBLE, mask.getVisibility());

        for (int i = 0; i < 9; i++) click(R.id.iv_edit); // light modes 0..7, then round again
        TextView send = a.findViewById(R.id.tv_send), received = a.findViewById(R.id.tv_reciver);
        // The send readout must match this text exactly once the ninth light tap has gone out; the
        // frame itself is 13 bytes long.
        waitFor(() -> "FFFE#08#02#00#00#00#01#01#01#01#FDFC".equals(send.getText().toString()));
        assertEquals(13, robot.written.get(robot.written.size() - 1).length);
        // The received readout fills in once the robot's reply arrives.
        waitFor(() -> received.getText().toString().startsWith("FFFE#0A#"));
    }

    @Test
    public void cameraNeedsBatteryAndTheLockThenOpensTheAlbum() throws Exception {
        // A battery reading of 200 gives powerLevel 1. At that level the camera stays unselected
        // and a low_power alert appears.
        robot.battery = 200;
        open("Nothing saved", null, true);
        waitFor(() -> app.powerLevel == 1);
        click(R.id.iv_camera);
        assertFalse(a.findViewById(R.id.iv_camera).isSelected());
        AlertDialog low = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.low_power), ((TextView) low.findViewById(android.R.id.message)).getText().toString());

        robot.battery = 300;
        // A reading of 300 gives powerLevel 3, which lets the camera open a CHFPVFragment in
        // imageBG.
        waitFor(() -> app.powerLevel == 3);
        click(R.id.iv_camera);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.imageBG) instanceof CHFPVFragment);
        // While the camera view is open, the lock button opens the album instead of locking.
        click(R.id.iv_lock);
        assertEquals(AlbumActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(R.id.iv_camera);
        // A second camera tap hides the camera fragment rather than removing it.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.imageBG).isHidden());
    }

    @Test
    public void axesFollowTheModelsModeAndOrientationAddBothSticksAndClamp() throws Exception {
        // Rules is set up as follows. On the left, axis 1 is x, axis 2 is reversed y, and axis 3
        // is x+y forward. On the right, axis 1 is reversed x-y, axis 2 is switched off, and axis 3
        // is x-y. Both sticks add into each axis, and the sum is clamped to -12..12.
        ModeBean mode = new ModeBean();
        mode.setName("Rules");
        mode.setInterSwitch1(true);
        mode.setInterMode1("x");
        mode.setInterOrient1("true");
        mode.setInterSwitch2(true);
        mode.setInterMode2("y");
        mode.setInterOrient2("false");
        mode.setInterSwitch3(true);
        mode.setInterMode3("x+y"); // no orientation: forward
        mode.setInterSwitchRight1(true);
        mode.setInterModeRight1("x-y");
        mode.setInterOrientRight1("false");
        mode.setInterModeRight2("x"); // switched off
        mode.setInterSwitchRight3(true);
        mode.setInterModeRight3("x-y");
        DBUtils3_0.insertMode(mode);
        // Nothing is connected; the presenter is called directly, and the result is read from
        // currentCommand.
        open("Rules", null, false);

        a.presenter.updateAngles(5, 2, 0, 0);
        // With left (5, 2): axis 1 = 5, axis 2 = -2, axis 3 = 5 + 2 = 7.
        assertArrayEquals(new int[]{5, -2, 7}, axes());
        a.presenter.updateAngles(0, 0, 5, 2);
        // With right (5, 2): axis 1 = -(5 - 2) = -3, axis 2 is off and stays 0, axis 3 = 5 - 2 =
        // 3.
        assertArrayEquals(new int[]{-3, 0, 3}, axes());
        a.presenter.updateAngles(12, 12, 12, -12);
        // Axis 1 = 12 + -(12 - -12) = -12. Axis 2 = -12. Axis 3 = 24 + 24 = 48, clamped to 12.
        assertArrayEquals(new int[]{-12, -12, 12}, axes());
        a.presenter.updateAngles(-12, -12, -12, 12);
        // The mirrored input gives 12, 12 and -48 clamped to -12.
        assertArrayEquals(new int[]{12, 12, -12}, axes());
    }
}
