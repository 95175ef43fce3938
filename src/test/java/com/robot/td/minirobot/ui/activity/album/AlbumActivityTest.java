/*
 * Robolectric tests of the album screen. Files are created in the image and video folders, the
 * activity is built, and then the roulette, the video tab and the edit and delete marks are
 * driven. After each step the tests check which fragment sits in fg_menu and how many cells its
 * grid has. Every test must call openWithTwoPhotosAndAVideo first, because that is what sets the
 * activity field. Each interaction is followed by settle(), so posted fragment swaps and adapter
 * updates have run before anything is checked.
 */
package com.robot.td.minirobot.ui.activity.album;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentPhoto;
import com.robot.td.minirobot.ui.fragment.album.AlbumFragmentVideo;
import com.robot.td.minirobot.ui.view.AlbumPhotoView;
import com.robot.td.minirobot.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs on a landscape 800 by 480 dp device configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AlbumActivityTest {
    private AlbumActivity a;

    private static void settle() {
        // Advances the paused main looper by one second, so work posted with a delay inside that
        // window also runs, not just what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(View v) {
        // A press at (1, 1) starting at time 0, released at time 10: a 10 ms touch near the view's
        // top-left corner, short enough to count as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** The page shown must be exactly this list, with this many cells. */
    private RecyclerView page(Class<? extends Fragment> list, int cells) {
        // The fragment is looked up by container each time, so this sees whichever page the last
        // swap left there.
        Fragment page = a.getSupportFragmentManager().findFragmentById(R.id.fg_menu);
        // Compares exact classes, so a subclass of the expected page would fail.
        assertEquals(list, page.getClass());
        RecyclerView grid = page.getView().findViewById(R.id.recyclerView);
        assertEquals(cells, grid.getAdapter().getItemCount());
        return grid;
    }

    private void openWithTwoPhotosAndAVideo() throws Exception {
        // createNewFile returns false when the file already exists, so these checks also fail if
        // an earlier run left the files behind.
        for (String photo : new String[]{"20240101_1200001.jpg", "20240101_1200002.jpg"}) {
            assertTrue(new File(Global.getImageDir(), photo).createNewFile());
        }
        // The video folder gets an .avi and a .jpg sharing one base name; the video page is
        // expected to show one cell, so the pair counts as a single video.
        assertTrue(new File(Global.getVideoDir(), "20240101_1200003.avi").createNewFile());
        assertTrue(new File(Global.getVideoDir(), "20240101_1200003.jpg").createNewFile());
        // setup() takes the activity through create, start and resume before the listing settles.
        a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        settle();
    }

    @Test
    public void theRouletteSwitchesBetweenPhotosAndVideos() throws Exception {
        openWithTwoPhotosAndAVideo();
        page(AlbumFragmentPhoto.class, 2);
        // Roulette child 1 selects videos and child 0 selects photos; each tap is checked by the
        // page class and its cell count.
        tap(a.getRouletteSelectionView().getChildAt(1));
        page(AlbumFragmentVideo.class, 1);
        tap(a.getRouletteSelectionView().getChildAt(0));
        page(AlbumFragmentPhoto.class, 2);

        // The tv_video button is a second route to the same video page.
        a.findViewById(R.id.tv_video).performClick();
        settle();
        RecyclerView videos = page(AlbumFragmentVideo.class, 1);
        a.findViewById(R.id.iv_edit).performClick();
        settle();
        // isShown also requires every ancestor to be visible, so this proves the mark is really on
        // screen in edit mode.
        assertTrue(((AlbumPhotoView) videos.getChildAt(0)).selectedMark.isShown());
    }

    /** Taps the delete mark of the first cell twice, the second before the grid is laid out again. */
    private void deleteTwice(RecyclerView grid) {
        a.findViewById(R.id.iv_edit).performClick();
        settle();
        View mark = ((AlbumPhotoView) grid.getChildAt(0)).selectedMark;
        // The two clicks run back to back with no settle between them, so the second reaches the
        // same mark before any posted relayout.
        mark.performClick();
        mark.performClick();
        settle();
    }

    @Test
    public void aQuickSecondDeleteTapDeletesOnlyTheOneShown() throws Exception {
        openWithTwoPhotosAndAVideo();
        deleteTwice(page(AlbumFragmentPhoto.class, 2));
        // Two photos become one, not zero: only the cell that was shown is removed.
        page(AlbumFragmentPhoto.class, 1);
        a.findViewById(R.id.tv_video).performClick();
        settle();
        // The same double tap on the single video leaves an empty video page.
        deleteTwice(page(AlbumFragmentVideo.class, 1));
        page(AlbumFragmentVideo.class, 0);
    }
}
