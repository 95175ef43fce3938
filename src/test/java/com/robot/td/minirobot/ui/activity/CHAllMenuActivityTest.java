/*
 * Tests the main menu under Robolectric in an 800x480 dp landscape setup, with the test
 * VendorServer reset before each test. The static helpers are also used by CHAllMenuBuildTest.
 * open stores kit and spec choices the way the kit chooser does, launches the menu and lets the
 * main looper run. The other helpers read the category roulette, the model grid, the latest dialog
 * and the next started activity. The tests cover categories and grid content, recreation, roulette
 * limits, saved models in edit mode, model options and their URLs, menu buttons and exit by back,
 * permission steps, the update dialog's version comparison, and a scanned video address.
 */
package com.robot.td.minirobot.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.ui.activity.qrcode.CHQRCodeScanActivity;
import com.robot.td.minirobot.ui.view.RouletteSelectionView.RouletteSelectionItemView;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;
import com.robot.td.stub.server.NewsApi;
import com.robot.td.stub.server.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jzvd.Jzvd;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHAllMenuActivityTest {
    /**
     * The value the teaching-video and settings screens must receive as the TariffId extra.
     */
    static final String TARIFF = "b18db5fa-9acb-4365-a8e7-8c4ba7a617b0";

    @Before
    public void setUp() {
        // Server settings such as a slowed endpoint or a changed app version must not leak from
        // one test into the next.
        VendorServer.reset();
    }

    /** Stores the kit and spec as the kit chooser does, then opens the main menu. */
    static CHAllMenuActivity open(int kit, int spec) throws Exception {
        MyApplication app = MyApplication.getInstance();
        // modelList and specificationLists are filled in the background, so they are indexed only
        // after dataLoaded is set.
        TestUtil.waitFor(() -> app.dataLoaded);
        ModelBean k = app.modelList.get(kit);
        SpUtils.putString("AppKitType", k.getId());
        // The spec choice is stored under the kit's own id; for example, open(0, 1) stores the
        // second spec of the first kit.
        SpUtils.putString(k.getId(), app.specificationLists.get(kit).get(spec).getId());
        SpUtils.putBoolean("IsSupportControl", k.getConfigJson().getBoolean("IsSupportControl"));
        CHAllMenuActivity a = Robolectric.buildActivity(CHAllMenuActivity.class).setup().get();
        settle();
        return a;
    }

    static void settle() {
        // Runs main-looper tasks due within one second of looper time, so delayed UI work has
        // finished before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(View v) {
        // A real down/up touch pair at (1, 1), 10 ms apart, reaches views that react to touch
        // events rather than to performClick, such as the roulette items.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // With id 0 the children are roulette items, read by title. Otherwise each child's
            // TextView with that id is read.
            texts.add(id == 0 ? ((RouletteSelectionItemView) v).getTitle() : ((TextView) v.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static List<String> grid(CHAllMenuActivity a) {
        // Only the rows the RecyclerView has laid out are read, which is enough for the short
        // lists used here.
        return texts(a.modelListFragment.recyclerView, R.id.modelName);
    }

    static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The latest AlertDialog (support, as DialogUtils makes them), or null. */
    static AlertDialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is of another kind, such as the model options
        // dialog.
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    static Intent next(CHAllMenuActivity a, String screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The class is matched by its simple-name suffix. Each call takes the next intent off the
        // started-activity queue, so calls in a row check the screens in order.
        assertTrue(intent.getComponent().getClassName().endsWith("." + screen));
        return intent;
    }

    @Test
    public void homeListsTheSpecTypesAndTheirForms() throws Exception {
        // Kit 0 with spec 1 gives three categories, with the second one, "Vehicles", selected.
        CHAllMenuActivity a = open(0, 1);
        assertEquals(Arrays.asList("Create", "Vehicles", "Animals"), texts(a._categoryView, 0));
        assertEquals(1, a._categoryView.getSelectPositon());
        assertEquals(Collections.singletonList("Tracked Tank"), grid(a));
        // The add button shows only in the Create category, as the saved-model test checks.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_add).getVisibility());
        tap(a._categoryView.getChildAt(2));
        assertEquals(Collections.singletonList("Walking Beetle"), grid(a));

        // The second kit has no course or teaching buttons.
        a = open(1, 0);
        assertEquals(Arrays.asList("Basics", "Gadgets"), texts(a._categoryView, 0));
        assertEquals(Arrays.asList("Spinning Top", "Desk Fan"), grid(a));
        assertEquals(View.GONE, a.mCourseBtn.getVisibility());
        assertEquals(View.GONE, a.mTeachBtn.getVisibility());
    }

    @Test
    public void theGridComesBackWhenTheMenuIsRecreated() throws Exception {
        open(0, 1);
        // A fresh menu reads the choices open stored. recreate then checks that the grid is
        // rebuilt after the activity is destroyed and created again.
        ActivityController<CHAllMenuActivity> c = Robolectric.buildActivity(CHAllMenuActivity.class).setup();
        settle();
        c.recreate();
        settle();
        assertEquals(Collections.singletonList("Tracked Tank"), grid(c.get()));
    }

    @Test
    public void theRouletteTurnsNoFurtherThanItsEndsAndIgnoresAnUnknownSelection() throws Exception {
        CHAllMenuActivity a = open(0, 1);
        // A rotation far past either end stops with the end item at angle 0: the third item going
        // one way, the first going the other.
        a._categoryView.rotateBy(1000);
        assertEquals(0, ((RouletteSelectionItemView) a._categoryView.getChildAt(2)).getAngle(), 0.01);
        a._categoryView.rotateBy(-1000);
        assertEquals(0, ((RouletteSelectionItemView) a._categoryView.getChildAt(0)).getAngle(), 0.01);
        // An index of -1 is ignored, and the selection stays at 1.
        a._categoryView.setSelect(-1);
        assertEquals(1, a._categoryView.getSelectPositon());
    }

    @Test
    public void createListsSavedModelsAndEditModeDeletesOne() throws Exception {
        // A saved mode and a shortcut share the name "Rover", so deleting the mode must remove its
        // shortcuts too.
        ModeBean mode = new ModeBean();
        mode.setName("Rover");
        mode.setIconStr("http://files.example/res/icon/scout_car.png");
        DBUtils3_0.insertMode(mode);
        ShortcutBean shortcut = new ShortcutBean();
        shortcut.setName("Rover");
        DBUtils3_0.insertShortcuts(Collections.singletonList(shortcut));
        CHAllMenuActivity a = open(0, 0);
        tap(a._categoryView.getChildAt(0));
        assertEquals(Collections.singletonList("Rover"), grid(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_add).getVisibility());
        a.findViewById(R.id.iv_add).performClick();
        // A saved model has no Build option, and Control leads to choosing an icon.
        assertFalse(inDialog(R.id.buildBtn).isEnabled());
        inDialog(R.id.controlBtn).performClick();
        next(a, "SelectModeIconActivity");

        // Edit mode shows a delete icon on each grid row; confirming the alert deletes from the
        // database and from the grid.
        a.findViewById(R.id.iv_edit).performClick();
        settle();
        View delete = a.modelListFragment.recyclerView.getChildAt(0).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        alert().getButton(BUTTON_POSITIVE).performClick();
        settle();
        assertNull(DBUtils3_0.findMode("Rover"));
        assertTrue(DBUtils3_0.loadShortcuts("Rover").isEmpty());
        assertEquals(0, a.modelListFragment.recyclerView.getChildCount());
    }

    @Test
    public void gridModelOptionsOpenTheirScreensWithTheModelsUrls() throws Exception {
        CHAllMenuActivity a = open(0, 0);
        // The ralretro.server system property holds the test server's base address, and model
        // files are served under /files/.
        String files = System.getProperty("ralretro.server") + "/files/";
        View scoutCar = a.modelListFragment.recyclerView.getChildAt(0);
        scoutCar.performClick();
        for (int id : new int[]{R.id.buildBtn, R.id.programBtn, R.id.controlBtn, R.id.videoBtn}) {
            assertTrue(inDialog(id).isEnabled());
        }
        inDialog(R.id.programBtn).performClick();
        // In the follow-up dialog, leftBtn picks the block program or the control screen, and for
        // Build the rightBtn picks the 3D model.
        inDialog(R.id.leftBtn).performClick();
        Intent intent = next(a, "WebBlockActivity");
        assertEquals("Scout Car", intent.getStringExtra("program_name"));
        assertEquals(files + "scratch/scout_car.xml", intent.getStringExtra("DEFAULT_PROGRAM"));

        scoutCar.performClick();
        inDialog(R.id.controlBtn).performClick();
        inDialog(R.id.leftBtn).performClick();
        assertEquals(files + "control/scout_car.json", next(a, "ControlActivity").getStringExtra("DEFAULT_MODEL"));

        scoutCar.performClick();
        inDialog(R.id.buildBtn).performClick();
        inDialog(R.id.rightBtn).performClick();
        // ModelMsg starts with the model name, a comma, the Unity file address and another comma;
        // any further fields are not checked.
        assertTrue(next(a, "UnityPlayerActivity").getStringExtra("ModelMsg").startsWith("ScoutCar," + files + "3d/ScoutCar.unity,"));
    }

    @Test
    public void buttonsStartTheirScreensAndBackTwiceLeaves() throws Exception {
        CHAllMenuActivity a = open(0, 1);
        a.mCourseBtn.performClick();
        assertEquals(TARIFF, next(a, "CHTeachingVideoActivity").getStringExtra("TariffId"));
        a.mTeachBtn.performClick();
        next(a, "CHTeachListActivity");
        a.mSwitchingkitBtn.performClick();
        next(a, "CHFirstExternalActivity");
        a.findViewById(R.id.iv_back).performClick();
        assertEquals(TARIFF, next(a, "CHSettingActivity").getStringExtra("TariffId"));

        // The first back only shows a toast. The second back finishes the menu and broadcasts
        // FinishUnityActivity so that an open Unity screen closes too.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(a.getString(R.string.press_the_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        assertEquals("FinishUnityActivity", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void firstOpenAsksPermissionsInStepsUnpacksBlocksAndTipsLanguageOnce() throws Exception {
        SpUtils.putBoolean("CHANGE_LANG_TIP", true);
        CHAllMenuActivity a = open(0, 0);
        // RECORD_AUDIO is asked first. The result for request code 2, even an empty one, moves on
        // to storage.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        // With CHANGE_LANG_TIP set, the language tip is shown once and the flag is cleared.
        assertEquals(a.getString(R.string.CHANGE_LANG_TIP), ((TextView) alert().findViewById(android.R.id.message)).getText());
        assertFalse(SpUtils.getBoolean("CHANGE_LANG_TIP", true));
        // The block resources are unpacked on first open, and the version name is saved under
        // scratch_resource when unpacking is done.
        TestUtil.waitFor(() -> Utils.getVersionName().equals(SpUtils.getString("scratch_resource", "")));
        assertTrue(new File(DownLoadUtils.getResourceDir(a, "scratch_resource"), "scratch_resource/blocks-only.html").exists());
    }

    @Test
    public void onlyANewerVersionShowsTheUpdateDialogAfterTheFallback() throws Exception {
        open(0, 0);
        // Waits 1.5 s with the server's default version, and no update dialog may appear.
        long end = System.currentTimeMillis() + 1500;
        TestUtil.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(alert());

        NewsApi.setAppVersion("1.1");
        // The application reply is slowed by 6000 ms, yet the dialog for version 1.1 must still
        // appear, through the fallback path that the test name refers to.
        VendorServer.slow("application", 6000);
        CHAllMenuActivity a = open(0, 0);
        TestUtil.waitFor(() -> alert() != null);
        assertTrue(((TextView) alert().findViewById(android.R.id.message)).getText().toString().endsWith("1.0 ==> 1.1"));
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(a.storeUrl));
        // Registering an activity for the store address makes it resolvable, so the positive
        // button can start it.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        alert().getButton(BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(store.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void aTwoDigitVersionPartIsNewerThanASingleDigitOne() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // Versions are compared part by part as numbers, so 10 beats 9. A plain string comparison
        // would rank "1.10" below "1.9".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        NewsApi.setAppVersion("1.10");
        open(0, 0);
        TestUtil.waitFor(() -> alert() != null);
        assertTrue(((TextView) alert().findViewById(android.R.id.message)).getText().toString().endsWith("1.9 ==> 1.10"));
    }

    @Test
    public void aVideoAddressFromTheScanPlaysFullScreenTurned() throws Exception {
        // With the camera granted, the QR button starts the scan screen right away.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        CHAllMenuActivity a = open(0, 0);
        a.mQRCodeBtn.performClick();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CHQRCodeScanActivity.class.getName(), scan.getComponent().getClassName());
        String url = System.getProperty("ralretro.server") + "/files/video/first_build.mp4";
        // Gives the player a 60000 ms media entry for the scanned address, so it can be prepared
        // under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("QR_CODE", url));
        Jzvd player = Jzvd.CURRENT_JZVD;
        assertTrue(player instanceof CHJzvdStdShowShareButton);
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        assertEquals(url, player.jzDataSource.getCurrentUrl());
        // The texture is turned 90 degrees for full screen. releaseAllVideos clears the static
        // CURRENT_JZVD so later tests start without a player.
        assertEquals(90, player.textureView.getRotation(), 0);
        Jzvd.releaseAllVideos();
    }
}
