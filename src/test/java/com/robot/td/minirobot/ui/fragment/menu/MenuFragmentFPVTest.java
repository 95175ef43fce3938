/*
 * Checks the FPV page of the settings hub's menu: live view needs a connected robot with enough
 * battery, while the photo and video entries open their album lists at once. A stub robot is made
 * to appear, the hub is opened with a model kit chosen, and the page's entries are pressed through
 * press, which reports the screen started, if any. The robot's battery value is then changed and
 * the test waits for the app's power level to follow, showing first the low-power dialog and then
 * the live view. tearDown removes the stub robots and stops the Bluetooth connection.
 */
package com.robot.td.minirobot.ui.fragment.menu;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.FPVActivity;
import com.robot.td.minirobot.ui.activity.album.CHPhotoListActivity;
import com.robot.td.minirobot.ui.activity.album.CHVideoListActivity;
import com.robot.td.minirobot.ui.activity.setting.CHSettingActivity;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.stub.robot.Robot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuFragmentFPVTest {
    private final MyApplication app = MyApplication.getInstance();
    /**
     * The settings hub hosting the menu; tearDown uses it to reach the Bluetooth service.
     */
    private CHSettingActivity hub;
    /**
     * The FPV menu fragment found in R.id.fg_menu once the hub has settled.
     */
    private MenuFragmentFPV page;

    @After
    public void tearDown() throws Exception {
        Robot.removeAll();
        BluetoothReciverService.getInstance(hub).stopConnect();
    }

    /** Presses an entry of the page; answers the screen it started, if any. */
    private String press(int position) {
        // Clicks the entry's laid-out view, so the entry must be on screen at that position.
        page.recyclerView.getLayoutManager().findViewByPosition(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(hub).getNextStartedActivity();
        // Returns null when the press only showed a dialog or nothing.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void liveViewNeedsARobotAndBatteryWhilePhotosAndVideosOpenTheirLists() throws Exception {
        Robot robot = Robot.appear("RALRETRO-01", "C0:FF:EE:00:00:01");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The model list is filled once app data has loaded, so it is read only after dataLoaded
        // is set.
        waitFor(() -> app.dataLoaded);
        // Chooses the second model's id as the kit type before the hub opens.
        SpUtils.putString("AppKitType", app.modelList.get(1).getId());
        hub = Robolectric.buildActivity(CHSettingActivity.class, new Intent().putExtra("TariffId", "")).setup().get();
        hub.getRouletteView().setSelect(3);
        // Selecting entry 3 on the roulette and letting a second pass brings the FPV menu fragment
        // into R.id.fg_menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page = (MenuFragmentFPV) hub.getSupportFragmentManager().findFragmentById(R.id.fg_menu);

        assertNull(press(0)); // not connected: the connect dialog, which finds the robot
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bleRecyclerView));
        // The connect dialog connects on its own; the test waits until the service is connecting
        // and the robot reports being linked.
        waitFor(() -> BluetoothReciverService.getInstance(hub).connecting && robot.linked());
        // A battery reading of 200 gives power level 1, which is too low to start live view.
        robot.battery = 200;
        waitFor(() -> app.powerLevel == 1);
        assertNull(press(0));
        assertEquals(hub.getString(R.string.low_power),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A reading of 500 gives power level 3, after which live view opens.
        robot.battery = 500;
        waitFor(() -> app.powerLevel == 3);
        assertEquals(FPVActivity.class.getName(), press(0));
        assertEquals(CHPhotoListActivity.class.getName(), press(1));
        assertEquals(CHVideoListActivity.class.getName(), press(2));
    }
}
