/*
 * Exercises the parameter screen: the auto-connect signal bar and its label, the debug and
 * list-mode boxes, and the Bluetooth dialog whose scan list finds one robot made to appear at -50
 * dBm. With list mode off, the link should connect on its own because that robot is above the
 * threshold. The test then rebuilds the screen to check that the bar and debug settings were
 * stored.
 */
package com.robot.td.minirobot.ui.activity.setting;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.stub.robot.Robot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CHParameterActivityTest {
    /**
     * Taken once per test instance; the tests use it to grant permissions and to create the power
     * view before the screen starts.
     */
    private final MyApplication app = MyApplication.getInstance();
    private CHParameterActivity a;

    @After
    public void tearDown() throws Exception {
        // Clears every advertised robot so the next test starts with an empty scan.
        Robot.removeAll();
        // Stops the service singleton's connection so a link started here does not carry into
        // later tests.
        BluetoothReciverService.getInstance(a).stopConnect();
    }

    @Test
    public void eachParameterIsReadByItsReader() throws Exception {
        // Grants all three location permissions up front so the scan does not wait on a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Robot.appear("RALRETRO-01", "C0:FF:EE:00:00:01").rssi = -50;
        // Stored before the screen is built, because the screen reads it when it is created.
        SpUtils.putBoolean("IsSupportControl", true);
        app.getPowerImageView();
        a = Robolectric.setupActivity(CHParameterActivity.class);
        TextView rangeText = a.findViewById(R.id.rangeText);
        // Before anything is moved, the default threshold reads -45 dBm.
        assertEquals("Auto-connect signal: -45 dBm", rangeText.getText().toString());
        ((SeekBar) a.findViewById(R.id.rangeBar)).setProgress(45);
        // Moving the bar to progress 45 changes the label to -55 dBm, so the label is not the raw
        // progress value.
        assertEquals("Auto-connect signal: -55 dBm", rangeText.getText().toString());
        a.findViewById(R.id.debugBox).performClick();
        assertTrue(Global.isDebugModel());
        // List mode is switched on here, so the scan below only lists robots and does not connect.
        a.findViewById(R.id.listModeBox).performClick();

        a.findViewById(R.id.bleFrameLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.bleRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Waits for the one advertised robot to show up as the only row.
        waitFor(() -> list.getChildCount() == 1);
        // While list mode is on, a robot in range is shown but not connected to.
        assertFalse(BluetoothReciverService.getInstance(a).connecting);
        // list mode off: the robot at -50 dBm is above the -55 threshold, and the link connects to it
        a.findViewById(R.id.listModeBox).performClick();
        waitFor(() -> BluetoothReciverService.getInstance(a).connecting);

        // A fresh screen has to read back the bar position and the debug box from storage, not
        // from the first screen's views.
        a = Robolectric.setupActivity(CHParameterActivity.class);
        assertEquals(45, ((SeekBar) a.findViewById(R.id.rangeBar)).getProgress());
        assertTrue(((CheckBox) a.findViewById(R.id.debugBox)).isChecked());
    }
}
