/*
 * Drives the live-view screen on a landscape configuration with the main looper advanced by hand:
 * a snapshot and a recording are saved to the image and video folders, then deleted again through
 * the photo and video album lists. Other tests check the recording timer shown in the title, that
 * leaving while recording leaves no timer running, and that a camera sending no frames for five
 * seconds leads to a dialog offering the Wi-Fi settings. idle moves the looper clock forward, so
 * every delay in the screen runs in simulated time, not real time.
 */
package com.robot.td.minirobot.ui.fragment.fpv;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.FPVActivity;
import com.robot.td.minirobot.ui.activity.album.CHPhotoListActivity;
import com.robot.td.minirobot.ui.activity.album.CHVideoListActivity;
import com.robot.td.minirobot.ui.view.AlbumPhotoView;
import com.robot.td.minirobot.ui.view.AlbumVideoView;
import com.robot.td.minirobot.utils.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHFPVFragmentTest {

    @After
    public void tearDown() {
        // Some tests mark the camera as out of reach; this puts it back so later tests get frames
        // again.
        IjkMediaPlayer.setCameraInReach(true);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs everything that falls due;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T open(Class<T> screen) {
        T a = Robolectric.buildActivity(screen).setup().get();
        // Runs work the activity posted during setup before the test touches it.
        idle(0);
        return a;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title_top)).getText().toString();
    }

    /** The grid of an album list after edit, and its first cell's delete mark pressed. */
    private static RecyclerView editAndDeleteFirst(Activity list, Class<? extends AlbumPhotoView> cell) {
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        // The list must hold exactly one item, the one saved by the live-view test.
        assertEquals(1, grid.getAdapter().getItemCount());
        AlbumPhotoView first = (AlbumPhotoView) grid.getChildAt(0);
        assertEquals(cell, first.getClass());
        // The delete mark is hidden until edit mode is switched on with iv_edit.
        assertFalse(first.selectedMark.isShown());
        click(list, R.id.iv_edit);
        first = (AlbumPhotoView) grid.getChildAt(0);
        assertTrue(first.selectedMark.isShown());
        first.selectedMark.performClick();
        idle(0);
        // Pressing the mark removes the item from the adapter at once, with no confirmation step.
        assertEquals(0, grid.getAdapter().getItemCount());
        return grid;
    }

    @Test
    public void aPhotoAndARecordingLandInTheAlbumListsAndDeleteFromThem() {
        FPVActivity fpv = open(FPVActivity.class);
        click(fpv, R.id.iv_photo);
        assertEquals(fpv.getString(R.string.snapshot_successful), ShadowToast.getTextOfLatestToast());
        click(fpv, R.id.iv_video);
        assertEquals(fpv.getString(R.string.start_video_recording), ShadowToast.getTextOfLatestToast());
        idle(2000);
        click(fpv, R.id.iv_video);
        assertEquals(fpv.getString(R.string.stop_video_recording), ShadowToast.getTextOfLatestToast());
        File[] photos = Global.getImageDir().listFiles(), videos = Global.getVideoDir().listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        // Two entries arise from one recording, so the video folder holds two files at this point.
        assertEquals(2, videos.length); // the recording and its snapshot

        editAndDeleteFirst(open(CHPhotoListActivity.class), AlbumPhotoView.class);
        // Deleting from the list also removes the file from disk.
        assertFalse(photos[0].exists());
        editAndDeleteFirst(open(CHVideoListActivity.class), AlbumVideoView.class);
        // Deleting the one recording cell removes both the video and its snapshot.
        assertEquals(0, Global.getVideoDir().listFiles().length);
    }

    @Test
    public void recordingIsNamedByDateAndTimeAndTimedInTheTitle() {
        FPVActivity fpv = open(FPVActivity.class);
        click(fpv, R.id.iv_video);
        // The title becomes a minutes:seconds timer as soon as recording starts.
        assertEquals("00:00", title(fpv));
        seconds(75);
        // After 75 ticks of one second each the timer reads 1 minute 15 seconds, that is "01:15".
        assertEquals("01:15", title(fpv));
        assertNull(ShadowDialog.getLatestDialog()); // frames came: no Wi-Fi question
        click(fpv, R.id.iv_video);
        idle(1000);
        // Stopping clears the timer text from the title.
        assertEquals("", title(fpv));
        String[] saved = Global.getVideoDir().list(); // named by date and time (seconds in 3 digits)
        Arrays.sort(saved);
        assertTrue(saved[0].matches("\\d{8}_\\d{7}\\.avi"));
        // Sorting puts the .avi before the .jpg that shares its stem, so the snapshot carries the
        // recording's name.
        assertEquals(saved[0].replace(".avi", ".jpg"), saved[1]);
    }

    @Test
    public void leavingWhileRecordingStopsTheTimer() {
        ActivityController<FPVActivity> c = Robolectric.buildActivity(FPVActivity.class).setup();
        idle(0);
        click(c.get(), R.id.iv_video);
        c.pause().stop().destroy();
        // Two more ticks after destroy; the test passes only if the stopped timer no longer
        // touches the destroyed screen.
        seconds(2);
    }

    /** The timer's ticks, a second each. */
    private static void seconds(int n) {
        // Each tick is one second of looper time, so n ticks advance the clock n seconds.
        for (int i = 0; i < n; i++) idle(1000);
    }

    @Test
    public void noFrameWithinFiveSecondsOffersTheWifiSettings() {
        IjkMediaPlayer.setCameraInReach(false);
        FPVActivity fpv = open(FPVActivity.class);
        // At 4.9 seconds without a frame, the Wi-Fi question must not have appeared yet.
        idle(4900);
        assertNull(ShadowDialog.getLatestDialog());
        click(fpv, R.id.iv_photo);
        // With no frame to capture, a snapshot fails with a toast instead of saving a file.
        assertEquals(fpv.getString(R.string.snapshot_failure), ShadowToast.getTextOfLatestToast());
        // 200 more milliseconds takes the clock to 5.1 seconds, past the five-second limit, so the
        // question is now showing.
        idle(200);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(fpv.getString(R.string.not_wifi_connect), ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The Wi-Fi settings screen is started from the application context, so it is read from
        // the application's shadow.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(MyApplication.getInstance()).getNextStartedActivity().getAction());
    }
}
