/*
 * Tests the model editor across its screens. The first test goes from the icon chooser to the
 * editor and on to the part and handle screens. It saves a new model, reopens the database, finds
 * the model in two menus and drives a robot with it. Other tests cover the block editor's icon
 * choice and keeping slot edits when switching shortcut slots. The last one edits an existing
 * model in place and reads its mixed right handle back in ControlActivity. Screens are chained
 * with follow(), which starts whatever activity the previous one launched.
 */
package com.robot.td.minirobot.ui.activity.control.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.control.CHCustomControlListActivity;
import com.robot.td.minirobot.ui.activity.control.ControlActivity;
import com.robot.td.minirobot.ui.fragment.menu.CHAllModelListFragment;
import com.robot.td.minirobot.ui.view.LockView;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.stub.robot.Robot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.robot.td.minirobot.TestUtil.tap;
import static com.robot.td.minirobot.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class EditModelActivityTest {
    /**
     * Icon URL that the catalogue gives Scout Car, the only model with a control file.
     */
    private static final String SCOUT_ICON = "http://files.example/res/icon/scout_car.png";
    private final MyApplication app = MyApplication.getInstance();
    private ActivityController<ControlActivity> control;

    @Before
    public void setUp() throws Exception {
        // The mode and shortcuts in Global are cleared so edits from one test do not leak into the
        // next. After the catalogue has loaded, the first kit and its first specification are
        // stored in preferences, as the kit chooser does.
        Global.clearMode();
        Global.clearShortcuts();
        waitFor(() -> app.dataLoaded); // the kit and spec as the kit chooser stores them
        ModelBean kit = app.modelList.get(0);
        SpUtils.putString("AppKitType", kit.getId());
        SpUtils.putString(kit.getId(), app.specificationLists.get(0).get(0).getId());
        SpUtils.putBoolean("IsSupportControl", true);
    }

    @After
    public void tearDown() throws Exception {
        Robot.removeAll();
        // control is set only by tests that open ControlActivity.
        if (control == null) return;
        control.pause().stop().destroy();
        BluetoothReciverService.getInstance(control.get()).stopConnect();
    }

    private static void idle() {
        // Lets work posted up to one second ahead, such as finishing or list updates, run before
        // the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The intent may be null when a screen needs no extras.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the screen that a started last, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity a) throws Exception {
        // Loads the started class by name and builds it from the same intent, so every extra
        // carries over; the cast to T is unchecked.
        Intent next = shadowOf(a).getNextStartedActivity();
        return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    private static RecyclerView list(FragmentActivity a) {
        // The list screens all host a CHScanRecyclerViewFragment in menuFrameLayout.
        return ((CHScanRecyclerViewFragment) a.getSupportFragmentManager().findFragmentById(R.id.menuFrameLayout)).recyclerView;
    }

    /** Taps the list's only item where it shows. */
    private static void tapItem(RecyclerView list) {
        // Uses child 0, the first laid-out row.
        tap(list.getChildAt(0).findViewById(R.id.centerBtn));
        idle();
    }

    /** Picks an item of the latest single-choice dialog and confirms. */
    private static void pick(int item) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Marks the item at position item as checked before the positive button confirms it.
        d.getListView().performItemClick(null, item, item);
        click(d.getButton(BUTTON_POSITIVE));
    }

    private static void tapRow(Activity handle, int row, int id, int times) {
        // Taps the view with the given id in one row of ll_interfaces the given number of times;
        // for example, two taps on tv_mode step the mode twice.
        for (int i = 0; i < times; i++) click(((ViewGroup) handle.findViewById(R.id.ll_interfaces)).getChildAt(row).findViewById(id));
    }

    /** A new session: what the editor stored is read back from the database, not from memory. */
    private static void reopenDatabase() {
        // Clears the private static session by reflection, so initDatabase starts with no session
        // left over.
        ReflectionHelpers.setStaticField(DBUtils3_0.class, "session", null);
        DBUtils3_0.initDatabase();
    }

    private int sent(Robot robot, int index) {
        return robot.written.get(robot.written.size() - 1)[index];
    }

    @Test
    public void aModelMadeThroughTheScreensIsStoredListedAndDrivesTheRobot() throws Exception {
        Robot robot = Robot.appear("RALRETRO-01", "C0:FF:EE:00:00:01");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        SelectModeIconActivity icons = start(SelectModeIconActivity.class, null);
        assertEquals(1, list(icons).getAdapter().getItemCount()); // only Scout Car has a ControlUrl
        tapItem(list(icons));
        assertTrue(icons.isFinishing());
        // Tapping the icon finishes the chooser, puts the icon URL on Global's mode and starts the
        // editor.
        assertEquals(SCOUT_ICON, Global.getMode().getIconStr());
        EditModelActivity editor = follow(icons);

        click(editor.findViewById(R.id.iv_left)); // handle 2, interface 1 on y, reversed
        // The left handle is recorded as edit_what 0.
        assertEquals(0, SpUtils.getInt("edit_what"));
        EditModelActivity part = follow(editor);
        // imageView2 picks handle 2. In its handle screen, row 0 is switched on, its mode is
        // tapped once to select y, and its direction is tapped once to reverse it.
        click(part.findViewById(R.id.imageView2));
        click(part.findViewById(R.id.tv_edit));
        Activity handle = follow(part);
        assertEquals(EditHandleActivity.class, handle.getClass());
        tapRow(handle, 0, R.id.lv_switch, 1);
        tapRow(handle, 0, R.id.tv_mode, 1);
        tapRow(handle, 0, R.id.tv_orient, 1);
        // Confirming the handle screen and then the part screen closes both and returns to the
        // editor.
        click(handle.findViewById(R.id.tv_confirm));
        click(part.findViewById(R.id.tv_confirm));
        assertTrue(handle.isFinishing() && part.isFinishing());

        click(((ViewGroup) editor.findViewById(R.id.ll_slots)).getChildAt(1)); // slot 2: interface 3 at gear 2
        // Slot 2 is stored zero-based as 1.
        assertEquals(1, SpUtils.getInt("editing_bt"));
        part = follow(editor);
        // The lock switches interface 3 on. Gear item 1 shows as 2 and is stored as 6, as checked
        // after saving.
        click(part.findViewById(R.id.lv_interface3));
        click(part.findViewById(R.id.et_interface3_1));
        pick(1);
        click(part.findViewById(R.id.tv_confirm));

        click(editor.findViewById(R.id.tv_save));
        // A new model is named in a dialog whose custom view holds one EditText.
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) name.findViewById(R.id.custom)).getChildAt(0)).setText("Mine");
        click(name.getButton(BUTTON_POSITIVE));
        assertTrue(editor.isFinishing());
        // Mode and shortcuts are read back after the reopen: the icon URL, left icon 2 for handle
        // 2, and six shortcuts, with slot 2 at gear 6.
        reopenDatabase();
        ModeBean mode = DBUtils3_0.findMode("Mine");
        assertEquals(SCOUT_ICON, mode.getIconStr());
        assertEquals(2, (int) mode.getLeftIcon());
        List<ShortcutBean> shortcuts = DBUtils3_0.loadShortcuts("Mine");
        assertEquals(6, shortcuts.size());
        assertEquals(6, (int) shortcuts.get(1).getInterGear3());

        CHAllMenuActivity menu = start(CHAllMenuActivity.class, null);
        // Category 0 lists created models, so the saved one shows first there and first in the
        // saved-model list.
        menu._categoryView.setSelect(0); // "create"
        idle();
        RecyclerView grid = ((CHAllModelListFragment) menu.getSupportFragmentManager().findFragmentById(R.id.modelIconFrameLayout)).recyclerView;
        assertEquals("Mine", ((TextView) grid.getChildAt(0).findViewById(R.id.modelName)).getText().toString());
        CHCustomControlListActivity saved = start(CHCustomControlListActivity.class, null);
        RecyclerView models = list(saved);
        assertEquals("Mine", ((TextView) models.getChildAt(0).findViewById(R.id.tv_model)).getText().toString());
        tapItem(models);
        Intent open = shadowOf(saved).getNextStartedActivity();
        // Control is built from the exact intent the saved list started.
        control = Robolectric.buildActivity(ControlActivity.class, open).setup();
        ControlActivity c = control.get();
        waitFor(() -> BluetoothReciverService.getInstance(c).connecting && robot.linked());
        idle();
        View stick = c.findViewById(R.id.hv_control_left);
        int[] at = new int[2];
        stick.getLocationInWindow(at);
        c.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + stick.getWidth() / 2f, at[1], 0));
        // Full up in slow gear gives 12 * 0.35 = 4.2, sent as 4, and reversed becomes -4.
        waitFor(() -> sent(robot, 5) == -4); // full up, slow gear, reversed
        c.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + stick.getWidth() / 2f, at[1], 0));
        waitFor(() -> sent(robot, 5) == 0);
        click(c.findViewById(R.id.iv_bt2));
        // Shortcut slot 2 drives axis 3, byte 7 of the frame, to 6.
        waitFor(() -> sent(robot, 7) == 6);
    }

    @Test
    public void theBlockEditorsIconChoiceReturnsTheIconAsProgramIcon() throws Exception {
        // With Select_Icon_Type 1, the chooser returns the icon as program_icon in its result. It
        // starts nothing and leaves Global's mode without an icon.
        SelectModeIconActivity icons = start(SelectModeIconActivity.class, new Intent().putExtra("Select_Icon_Type", 1));
        tapItem(list(icons));
        assertTrue(icons.isFinishing());
        assertEquals(0, shadowOf(icons).getResultCode());
        assertEquals(SCOUT_ICON, shadowOf(icons).getResultIntent().getStringExtra("program_icon"));
        assertNull(shadowOf(icons).getNextStartedActivity());
        assertNull(Global.getMode().getIconStr());
    }

    @Test
    public void slotEditsAreKeptWhenSwitchingSlots() throws Exception {
        // Slot 0 is being edited. Interface 1 is switched on with gear item 3 and direction item
        // 1, and then the bt4 tap leaves the slot.
        SpUtils.putInt("editing_bt", 0);
        EditModelActivity part = start(EditModelActivity.class, new Intent().putExtra("edit_part", 1));
        LockView lock = part.findViewById(R.id.lv_interface1);
        TextView gear = part.findViewById(R.id.et_interface1_1), orient = part.findViewById(R.id.et_interface1_2);
        click(lock);
        click(gear);
        pick(3);
        click(orient);
        pick(1);
        click(part.findViewById(R.id.iv_bt4));
        // Leaving a slot writes its form into the matching Global shortcut: switched on, gear item
        // 3 stored as 12, and reversed.
        ShortcutBean first = Global.getShortcuts().get(0);
        assertEquals(true, first.getInterSwitch1());
        assertEquals(12, (int) first.getInterGear1());
        assertEquals(false, first.getInterOrient1());
        // A slot with a switched-on interface shows at full opacity, and an empty one at half. The
        // form now shows bt4's empty slot: unlocked, at gear 1.
        assertEquals(1f, part.findViewById(R.id.iv_bt1).getAlpha(), 0);
        assertEquals(0.5f, part.findViewById(R.id.iv_bt2).getAlpha(), 0);
        assertFalse(lock.getLockState());
        assertEquals("1", gear.getText().toString());

        click(part.findViewById(R.id.iv_bt1));
        // Returning to bt1 restores its lock, gear 4 and the negative direction.
        assertTrue(lock.getLockState());
        assertEquals("4", gear.getText().toString());
        assertEquals(part.getString(R.string.negative), orient.getText().toString());
    }

    @Test
    public void anEditedModelsMixedRightHandleIsUpdatedInPlaceAndReadByControl() throws Exception {
        // Arm and its shortcuts are already in the database and loaded into Global. With
        // edit_modeling set, saving updates that model without asking for a name.
        ModeBean mode = new ModeBean();
        mode.setName("Arm");
        DBUtils3_0.insertMode(mode);
        for (ShortcutBean s : Global.getShortcuts()) s.setName("Arm");
        DBUtils3_0.insertShortcuts(Global.getShortcuts());
        Global.setMode(mode);
        EditModelActivity editor = start(EditModelActivity.class, new Intent().putExtra("edit_modeling", true));
        click(editor.findViewById(R.id.iv_right));
        EditModelActivity part = follow(editor);
        click(part.findViewById(R.id.tv_edit)); // handle 1
        Activity handle = follow(part);
        // The right handle, handle 1, opens the mixed-mode screen. In it, row 0 is switched on as
        // x+y, row 1 is switched on as reversed x-y, and row 2 is set to y but left off.
        assertEquals(SelectDifferencesMode.class, handle.getClass());
        tapRow(handle, 0, R.id.lv_switch, 1);
        tapRow(handle, 0, R.id.tv_mode, 2); // x+y
        tapRow(handle, 1, R.id.lv_switch, 1);
        tapRow(handle, 1, R.id.tv_mode, 3); // x-y
        tapRow(handle, 1, R.id.tv_orient, 1);
        tapRow(handle, 2, R.id.tv_mode, 1); // y, switched off
        click(handle.findViewById(R.id.tv_confirm));
        click(part.findViewById(R.id.tv_confirm));
        click(editor.findViewById(R.id.tv_save));
        assertTrue(editor.isFinishing());
        reopenDatabase();
        // One model after saving means Arm was updated in place, not inserted again.
        assertEquals(1, DBUtils3_0.loadModes().size());
        assertEquals(1, (int) DBUtils3_0.findMode("Arm").getRightIcon());

        control = Robolectric.buildActivity(ControlActivity.class, new Intent().putExtra("model_name", "Arm")).setup();
        // Right (5, 2) gives axis 1 = 5 + 2 = 7, axis 2 = -(5 - 2) = -3, and 0 on the switched-off
        // axis 3.
        control.get().presenter.updateAngles(0, 0, 5, 2);
        byte[] c = app.currentCommand;
        assertArrayEquals(new int[]{7, -3, 0}, new int[]{c[app.packetOffset + 4], c[app.packetOffset + 5], c[app.packetOffset + 6]});
    }
}
