/*
 * Covers the page viewer shared by a build's step pages and the help and tutorial viewer. build
 * writes empty page files into the build's folder and opens the detail screen for them; fragment
 * lets the main looper settle and fetches the viewer fragment. Tests check the page order, the "n
 * / total" label, how the previous and next buttons and the seek bar move between pages, the jump
 * to the control screen from the last page, and the page saved on leaving and restored on return.
 * The tutorial case shows that a tap closes the viewer only on its last page and records that the
 * tutorial was seen.
 */
package com.robot.td.minirobot.ui.fragment.showphoto;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.album.ShowPhotoActivity;
import com.robot.td.minirobot.ui.activity.tutorial.ConstructDetailActivity;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The pages of a build (ConstructDetailActivity) and the help viewer (ShowPhotoActivity) over CHShowPhotoFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CHShowPhotoFragmentTest {
    /**
     * Names both the build's page folder and the prefix of its saved-page preference key.
     */
    static final String ID = "form-1";

    static void settle() {
        // One second of looper time lets paging and dialog work finish before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static CHShowPhotoFragment fragment(FragmentActivity a) {
        settle();
        return (CHShowPhotoFragment) a.getSupportFragmentManager().findFragmentById(R.id.imageBG);
    }

    /** The build's pages for ID, as a download leaves them, shown with the given control option. */
    static ActivityController<ConstructDetailActivity> build(String controlOption, String... pages) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("construct"), ID);
        dir.mkdirs();
        // The files are empty; only their names matter for the page list.
        for (String page : pages) new File(dir, page).createNewFile();
        // An empty ControlOption means the build has no control screen to jump to.
        Intent intent = new Intent().putExtra("construct_detail", 0).putExtra("FileName", ID)
                .putExtra("ModelName", "Rover").putExtra("ControlOption", controlOption);
        return Robolectric.buildActivity(ConstructDetailActivity.class, intent).setup();
    }

    static String label(CHShowPhotoFragment f) {
        return f.mTvIndicator.getText().toString();
    }

    @Test
    public void pagesGoShorterNamesFirstAndPageByButtonsAndSeekBar() throws Exception {
        CHShowPhotoFragment f = fragment(build("", "10.png", "B.png", "a.png", "2.png").get());
        ArrayList<String> names = new ArrayList<>();
        for (String page : f.getArguments().getStringArrayList("imageArr")) names.add(new File(page).getName());
        // Pages are ordered by name length first, then by name ignoring case: the three
        // five-character names go "2", "a", "B", and "10.png" comes last.
        assertEquals(Arrays.asList("2.png", "a.png", "B.png", "10.png"), names);
        // The label is the 1-based page number over the page count, starting on the first page.
        assertEquals("1 / 4", label(f));
        assertFalse(f.mPreBtn.isEnabled());
        f.mNextBtn.performClick();
        settle();
        assertEquals("2 / 4", label(f));
        f.mSbIndicator.setProgress(0);
        settle();
        // Progress is 0-based, so progress 3 is page 4 of 4.
        f.mSbIndicator.setProgress(3);
        settle();
        assertEquals("4 / 4", label(f));
        assertTrue(f.mPreBtn.isEnabled());
        assertFalse(f.mNextBtn.isEnabled());
        // With an empty ControlOption, reaching the last page raises no dialog, unlike
        // theLastPageAsksToJumpToControl.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSinglePageEnablesNeitherButton() throws Exception {
        CHShowPhotoFragment f = fragment(build("", "1.png").get());
        // With one page it is both first and last, so neither button is enabled.
        assertEquals("1 / 1", label(f));
        assertFalse(f.mPreBtn.isEnabled());
        assertFalse(f.mNextBtn.isEnabled());
    }

    @Test
    public void theLastPageAsksToJumpToControl() throws Exception {
        ConstructDetailActivity a = build("control/rover.json", "1.png", "2.png").get();
        // With two pages, one press of next reaches the last page, which asks whether to open the
        // control screen.
        fragment(a).mNextBtn.performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        settle();
        Intent control = shadowOf(a).getNextStartedActivity();
        assertTrue(control.getComponent().getClassName().endsWith(".ControlActivity"));
        // The control screen gets the build's ControlOption as DEFAULT_MODEL and its ModelName as
        // model_name.
        assertEquals("control/rover.json", control.getStringExtra("DEFAULT_MODEL"));
        assertEquals("Rover", control.getStringExtra("model_name"));
    }

    @Test
    public void theShownPageIsStoredAndRestoredWithinTheBuildsPages() throws Exception {
        ActivityController<ConstructDetailActivity> c = build("", "1.png", "2.png", "3.png");
        fragment(c.get()).mSbIndicator.setProgress(2);
        settle();
        c.pause().stop().destroy();
        // Leaving on the third page stores its 0-based index 2 under ID + "_Progress".
        assertEquals(2, SpUtils.getInt(ID + "_Progress"));
        // The files from the first build are still on disk, so the reopened build has three pages
        // and resumes on the third.
        assertEquals("3 / 3", label(fragment(build("").get())));
        SpUtils.putInt(ID + "_Progress", 3);
        // A stored index of 3 is past the last page (0 to 2), so the viewer starts again at page
        // 1.
        assertEquals("1 / 3", label(fragment(build("").get())));
    }

    static void tap(View v) {
        // A down at time 0 and an up 10 ms later at the same point make a short tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    @Test
    public void helpOpensTheViewerAndATutorialClosesOnItsLastPageOnly() throws Exception {
        ConstructDetailActivity a = build("", "1.png").get();
        a.findViewById(R.id.iv_question).performClick();
        ShowPhotoActivity help = Robolectric.buildActivity(ShowPhotoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The help viewer hides the previous button altogether.
        assertEquals(View.GONE, fragment(help).mPreBtn.getVisibility());

        // Two drawable pages, with ClassName naming the preference key set once the tutorial is
        // finished.
        Intent intent = new Intent().putIntegerArrayListExtra("show_photo_data", new ArrayList<>(Arrays.asList(R.drawable.bg_edu, R.drawable.solid_edu)))
                .putExtra("ClassName", "CHAllMenuActivity").putExtra("show_tip", true);
        ShowPhotoActivity tutorial = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
        CHShowPhotoFragment f = fragment(tutorial);
        assertEquals(tutorial.getString(R.string.tutorial_tip), ((AlertDialog) ShadowDialog.getLatestDialog()).<android.widget.TextView>findViewById(android.R.id.message).getText().toString());
        tap(f.mVpConstrust.findViewHolderForAdapterPosition(0).itemView);
        // A tap on the first page leaves the tutorial open.
        assertFalse(tutorial.isFinishing());
        f.mSbIndicator.setProgress(1);
        settle();
        tap(f.mVpConstrust.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(tutorial.isFinishing());
        // Finishing on the last page sets the preference named by ClassName to true.
        assertTrue(SpUtils.getBoolean("CHAllMenuActivity", false));
    }
}
