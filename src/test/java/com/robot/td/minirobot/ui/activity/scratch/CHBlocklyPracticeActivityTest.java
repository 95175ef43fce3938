/*
 * Robolectric test of the practice screen's checkpoint list. A closed checkpoint starts nothing
 * when tapped, while the first checkpoint opens the block editor. Running that checkpoint's own
 * program through the editor's JavaScript bridge unlocks the next checkpoint. The landscape
 * qualifier gives an 800×480 dp screen, and checkpoint idles the main looper before each lookup so
 * the RecyclerView has laid out its rows.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.utils.ProgroamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHBlocklyPracticeActivityTest {

    private static View checkpoint(CHBlocklyPracticeActivity a, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aCheckpointPassedInTheEditorOpensTheNextOne() throws Exception {
        ActivityController<CHBlocklyPracticeActivity> screen = Robolectric.buildActivity(CHBlocklyPracticeActivity.class).setup();
        CHBlocklyPracticeActivity a = screen.get();
        // Fifteen checkpoints are expected; at the start row 1 hides its iv_model_flag.
        assertEquals(15, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, checkpoint(a, 1).findViewById(R.id.iv_model_flag).getVisibility());
        checkpoint(a, 1).performClick(); // closed
        assertNull(shadowOf(a).getNextStartedActivity());

        checkpoint(a, 0).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The editor is built from the exact intent the list started, so it gets the same extras.
        WebBlockActivity editor = Robolectric.buildActivity(WebBlockActivity.class, intent).setup().get();
        WebBlockActivity.JsInterface bridge = (WebBlockActivity.JsInterface)
                shadowOf((WebView) editor.tbsWebView.getView()).getJavascriptInterface("jsCallJavaInterface");
        // Passing entry 0's program from getPracticeSteps to onRunCode counts as completing the
        // checkpoint and raises the unlock toast.
        bridge.onRunCode(ProgroamUtils.getPracticeSteps().getJSONObject(0).getString("program"));
        assertEquals(a.getString(R.string.unlock_a_model), ShadowToast.getTextOfLatestToast());

        // A pause and resume of the list screen is needed before row 1 shows its flag and opens
        // with checkpoint_index 1.
        screen.pause().resume();
        assertEquals(View.VISIBLE, checkpoint(a, 1).findViewById(R.id.iv_model_flag).getVisibility());
        checkpoint(a, 1).performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("checkpoint_index", -1));
    }
}
