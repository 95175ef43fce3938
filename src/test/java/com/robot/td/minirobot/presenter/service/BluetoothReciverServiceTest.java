/*
 * Tests the Bluetooth connection service under Robolectric against the Robot test device. It
 * covers connecting, status frames of 10, 11 and 19 bytes written into MyApplication fields, the
 * heartbeat that reads the device id, and the connect records stored through DBUtils3_0 and
 * SpUtils. It also covers the watchdog that reconnects when frames stop, a manual disconnect, a
 * system without a Bluetooth manager, and the monitor service that closes a record left open.
 * setUp clears the singleton and the stored records before it builds the robot, an activity and
 * the service. The service works on its own threads, so every check polls with waitFor.
 */
package com.robot.td.minirobot.presenter.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.stub.robot.Robot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReciverServiceTest {
    private final MyApplication app = MyApplication.getInstance();
    private Robot robot;
    private ActivityController<Activity> screen;
    private BluetoothReciverService service;

    @Before
    public void setUp() {
        // getInstance keeps one service in a static field; clearing it binds a fresh service to
        // this test's activity.
        ReflectionHelpers.setStaticField(BluetoothReciverService.class, "instance", null);
        // Records from earlier tests would break the exact counts and the get(0) reads below.
        for (DeviceConnectBean record : DBUtils3_0.loadDeviceConnects()) DBUtils3_0.deleteDeviceConnect(record);
        app.getPowerImageView();
        robot = Robot.appear("RALRETRO-01", "C0:FF:EE:00:00:01");
        screen = Robolectric.buildActivity(Activity.class).setup();
        service = BluetoothReciverService.getInstance(screen.get());
    }

    @After
    public void tearDown() throws Exception {
        Robot.removeAll();
        service.stopConnect();
    }

    private void connect() throws Exception {
        service.start();
        // Both flags are needed: connecting is set on the service side, and linked is set on the
        // robot side.
        waitFor(() -> service.connecting && robot.linked());
    }

    private boolean blinking() {
        // The Bluetooth icon's animation runs while no link is shown. The watchdog test waits for
        // it, and the frame test checks that it is not running.
        return ((AnimationDrawable) app.getBleImageView().getBackground()).isRunning();
    }

    @Test
    public void statusFramesOfEachLengthUpdateBatteryAndSensors() throws Exception {
        // A 10-byte frame is read with packetOffset 0; the 11-byte frame below gives packetOffset
        // 1.
        robot.frameLength = 10;
        robot.sensor4 = 7;
        robot.battery = 240;
        connect();
        waitFor(() -> app.packetOffset == 0 && app.currentLevel == 240 && app.sensor4Value == 7
                && app.getPowerImageView().getDrawable() != null);
        // A battery value of 240 maps to power level 2 and the power2_edu image. Below, 200 maps
        // to level 1 and 300 maps to level 3.
        assertEquals(2, app.powerLevel);
        assertEquals(R.drawable.power2_edu, shadowOf(app.getPowerImageView().getDrawable()).getCreatedFromResId());

        robot.deviceMode = 3;
        robot.frameLength = 11;
        robot.battery = 200;
        // powerLevel is part of the wait because it is set after currentLevel. Waiting on
        // currentLevel alone could read the previous level.
        waitFor(() -> app.packetOffset == 1 && app.currentLevel == 200 && app.deviceMode == 3
                && app.powerLevel == 1); // the level is mapped just after it is stored
        // After the frame that reports device mode 3, the current command must match the reset
        // command.
        assertArrayEquals(app.resetCommand, app.currentCommand);

        robot.gyroX = 100;
        robot.gyroAngle = 42;
        robot.sensor1 = 5;
        // Only the 19-byte frame carries the gyro and sensor1 fields, so they change only after
        // this length is set.
        robot.frameLength = 19;
        robot.battery = 300;
        waitFor(() -> app.currentLevel == 300 && app.gyroAngle == 42 && app.sensor1Value == 5
                && app.powerLevel == 3);
        // The robot's raw gyroX of 100 is stored as 10.
        assertEquals(10, app.gyroX);
        assertEquals(0, app.gyroY); // 255: no reading, the value is kept
        assertFalse(blinking());
    }

    @Test
    public void heartbeatGetsTheDeviceIdAndTheRecordIsStored() throws Exception {
        connect();
        // The heartbeat reply carries the robot's id, and the service writes it into
        // currentConnect.
        waitFor(() -> "10-20-30-40-50-60-70-80".equals(service.currentConnect.getDeviceID()));
        // The first bytes written to the robot are the heartbeat.
        assertArrayEquals(Robot.HEARTBEAT, robot.written.get(0));
        List<DeviceConnectBean> records = DBUtils3_0.loadDeviceConnects();
        assertEquals(1, records.size());
        // One connect stores one record, and its start time matches the connectStartTime kept in
        // SpUtils.
        assertEquals(records.get(0).getStartConnectTime(), SpUtils.getLong("connectStartTime"));
        assertEquals("10-20-30-40-50-60-70-80", SpUtils.getString("deviceID"));
        // Connecting also starts the monitor service, which closes the record if the app is
        // killed.
        assertEquals(CHMonitorAppKillService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // writeData(null) sends the application's currentCommand, as the last written frame shows.
        service.writeData(null);
        waitFor(() -> Arrays.equals(robot.written.get(robot.written.size() - 1), app.currentCommand));

        screen.pause().stop(); // the app goes to the background: the record gets its end
        assertTrue(DBUtils3_0.loadDeviceConnects().get(0).getEndConnectTime() > 0);
    }

    @Test
    public void heartbeatStopsAfterSixTriesWithoutAnId() throws Exception {
        // Without an id the heartbeat gets no usable answer. It is sent six times and then stops;
        // the 500 ms sleep checks that no seventh send follows.
        robot.id = null;
        connect();
        waitFor(() -> robot.written.size() == 6);
        Thread.sleep(500);
        assertEquals(6, robot.written.size());
    }

    @Test
    public void watchdogClosesTheRecordAndReconnectsWhenFramesStop() throws Exception {
        connect();
        // drop stops the robot's frames. The watchdog must then clear connecting, close the
        // record, set connectStartTime to -1, start the blinking and link again, which is the
        // second link (links == 2).
        robot.drop();
        waitFor(() -> !service.connecting);
        assertTrue(DBUtils3_0.loadDeviceConnects().get(0).getEndConnectTime() > 0);
        assertEquals(-1L, SpUtils.getLong("connectStartTime"));
        waitFor(() -> blinking());
        waitFor(() -> service.connecting && robot.links == 2);
    }

    @Test
    public void aRefreshClosesTheRecordWithItsEndTime() throws Exception {
        connect();
        service.disconnect(); // the connect dialog's refresh while connected
        DeviceConnectBean record = DBUtils3_0.loadDeviceConnects().get(0);
        // The end time is at least the start time, and the start time is a real value above zero.
        assertTrue(record.getEndConnectTime() >= record.getStartConnectTime() && record.getStartConnectTime() > 0);
        assertEquals(-1L, SpUtils.getLong("connectStartTime"));
    }

    /** A device whose system gives no Bluetooth manager. */
    public static class NoBluetoothActivity extends Activity {
        @Override
        public Object getSystemService(String name) {
            // Only the Bluetooth service is withheld; every other system service comes from
            // Activity as usual.
            return Context.BLUETOOTH_SERVICE.equals(name) ? null : super.getSystemService(name);
        }
    }

    @Test
    public void withoutABluetoothManagerStartReportsUnsupported() {
        // setUp already built a service bound to another activity, so the singleton is cleared
        // again for NoBluetoothActivity.
        ReflectionHelpers.setStaticField(BluetoothReciverService.class, "instance", null);
        BluetoothReciverService none = BluetoothReciverService.getInstance(Robolectric.buildActivity(NoBluetoothActivity.class).setup().get());
        List<String> calls = new ArrayList<>();
        // The proxy listener records method names; returning null is enough for the listener
        // methods called here.
        none.setStateListener((BluetoothReciverService.BLEStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BluetoothReciverService.BLEStateListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        none.start();
        // start reports onUnsupported and makes no other listener call.
        assertEquals(Collections.singletonList("onUnsupported"), calls);
    }

    @Test
    public void monitorClosesTheRecordOnlyWhenTheAppIsGone() throws Exception {
        // A start time and device id left in SpUtils look like a connection that was never closed.
        SpUtils.putLong("connectStartTime", 1000L);
        SpUtils.putString("deviceID", "10-20");
        // While the app's own process is still listed, creating the monitor service writes no
        // record.
        Robolectric.buildService(CHMonitorAppKillService.class).create();
        assertEquals(0, DBUtils3_0.loadDeviceConnects().size());

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list means the app is gone. The next monitor creation writes the record
        // from the stored values and resets connectStartTime to -1.
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        Robolectric.buildService(CHMonitorAppKillService.class).create();
        DeviceConnectBean record = DBUtils3_0.loadDeviceConnects().get(0);
        assertEquals("10-20", record.getDeviceID());
        assertEquals(1000L, record.getStartConnectTime());
        assertTrue(record.getEndConnectTime() > 1000L);
        assertEquals(-1L, SpUtils.getLong("connectStartTime"));
    }
}
