/*
 * Drives the Bluetooth connect dialog that BluetoothConnectDialogUtils.checkLocationAndShow opens,
 * using one Robot that the test makes appear and the shared BluetoothReciverService. Each test
 * resets the service singleton, adds the robot and grants location permissions. The tests then
 * cover the location-off prompt, list mode (row contents, tap to connect, refresh, close),
 * auto-connect once the saved scan range admits the robot's signal, and the help and Bluetooth
 * settings buttons. tearDown removes the robots and stops connecting, so that no state leaks from
 * one test into the next.
 */
package com.robot.td.minirobot.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.tutorial.CHTeachListActivity;
import com.robot.td.stub.robot.Robot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectDialogUtilsTest {
    private final MyApplication app = MyApplication.getInstance();
    private Robot robot;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Nulls the static instance field, so state held by the previous test's service is not
        // read here.
        ReflectionHelpers.setStaticField(BluetoothReciverService.class, "instance", null);
        app.getPowerImageView();
        // One robot with this name and MAC; each test sets its rssi before opening the dialog.
        robot = Robot.appear("RALRETRO-01", "C0:FF:EE:00:00:01");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // All three location permissions are granted here;
        // foregroundLocationAloneOpensTheScanDialog then denies the background one to show that it
        // isn't required.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        Robot.removeAll();
        // Stops connecting so that neither the connecting flag nor a robot link carries into the
        // next test.
        BluetoothReciverService.getInstance(activity).stopConnect();
    }

    /**
     * Opens the dialog and returns the newest dialog Robolectric has recorded, which is the one
     * just shown.
     */
    private Dialog open() {
        BluetoothConnectDialogUtils.checkLocationAndShow(activity);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The service's connecting flag is what these tests take as connected.
     */
    private boolean connected() {
        return BluetoothReciverService.getInstance(activity).connecting;
    }

    @Test
    public void locationOffAsksToOpenItsSettings() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the dialog asks the user to open the location settings instead of
        // scanning.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        BluetoothConnectDialogUtils.checkLocationAndShow(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.gps_turn_off), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's queued work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void foregroundLocationAloneOpensTheScanDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION); // given apart from Android 11 on
        assertNotNull(open().findViewById(R.id.bleRecyclerView));
    }

    @Test
    public void listModeShowsTheFoundRobotAndATapConnects() throws Exception {
        // Saved preference that puts the dialog in list mode.
        SpUtils.put("Is_Ble_Connect_List", true);
        robot.rssi = -60;
        Dialog dialog = open();
        RecyclerView list = dialog.findViewById(R.id.bleRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Rows appear after the scan finds the robot, so the test waits until the one row is
        // listed.
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("RALRETRO-01", ((TextView) row.findViewById(R.id.bleName)).getText().toString());
        assertEquals("C0:FF:EE:00:00:01", ((TextView) row.findViewById(R.id.bleMac)).getText().toString());
        // The signal is shown with a dBm suffix, so an rssi of -60 becomes "-60dBm".
        assertEquals("-60dBm", ((TextView) row.findViewById(R.id.bleRssi)).getText().toString());
        assertFalse(connected());

        row.performClick();
        // A tap starts connecting and then opens a second dialog; the test waits for that dialog
        // before reading the connecting flag.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue(connected());
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.leftBtn).performClick(); // stay in the list
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.switchBtn).performClick(); // list mode off
        assertFalse(SpUtils.getBoolean("Is_Ble_Connect_List"));
        dialog.findViewById(R.id.refreshBtn).performClick(); // connected: refresh drops the robot
        assertFalse(connected());
        // Unlinking is not immediate, so the test waits for it before closing the dialog.
        waitFor(() -> !robot.linked());
        dialog.findViewById(R.id.iv_delete).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoConnectsToARobotAboveTheSignalRange() throws Exception {
        robot.rssi = -50;
        Dialog dialog = open();
        RecyclerView list = dialog.findViewById(R.id.bleRecyclerView);
        // The robot is found and listed, but links stays 0 because -50 dBm alone does not connect
        // it.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, robot.links);

        // Setting the range to -55 puts the robot's -50 dBm above it, so the dialog connects once,
        // closes, and links becomes 1.
        SpUtils.put("BLE_SCAN_RANGE", -55);
        waitFor(() -> !dialog.isShowing());
        assertTrue(connected());
        assertEquals(1, robot.links);
    }

    @Test
    public void helpAndBluetoothSettingsButtons() throws Exception {
        // Waits for the app's data so that modelList has a first model whose id can be saved as
        // the kit type.
        waitFor(() -> app.dataLoaded);
        SpUtils.put("AppKitType", app.modelList.get(0).getId());
        // A weak -90 dBm signal, far below the -55 range used above, so the dialog stays open
        // while its buttons are tested.
        robot.rssi = -90;
        Dialog dialog = open();
        dialog.findViewById(R.id.openBleBtn).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        View help = dialog.findViewById(R.id.questionBtn);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        // Help opens the tutorial list activity and also closes the dialog, as the next assert
        // checks.
        assertEquals(CHTeachListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }
}
