/*
 * Robolectric test of the saved-programs screen. Two modes are written straight to the database,
 * and the ScratchFragmentProgram list shows only the one with a program. Tapping that row opens
 * WebBlockActivity with the program's name. Edit mode plus a confirmed delete then removes the row
 * from both the database and the list. settle gives the main looper a second so loading and
 * refreshes complete.
 */
package com.robot.td.minirobot.ui.activity.scratch;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.fragment.scratch.ScratchFragmentProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHBlocklyProgramActivityTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Each call inserts a new ModeBean with the program icon; a null program marks a control
     * layout, which the list leaves out.
     */
    private static void save(String name, String program) {
        ModeBean mode = new ModeBean();
        mode.setName(name);
        mode.setIcon(R.drawable.icon_program);
        mode.setProgram(program);
        DBUtils3_0.insertMode(mode);
    }

    @Test
    public void savedProgramsListOpenInTheEditorAndDeleteFromTheDatabase() {
        save("Rover", "<xml><block type=\"robot_bgm_end\"/></xml>");
        save("Pad", null); // a control layout: no program
        CHBlocklyProgramActivity a = Robolectric.buildActivity(CHBlocklyProgramActivity.class).setup().get();
        settle();
        RecyclerView list = ((ScratchFragmentProgram) a.getSupportFragmentManager().findFragmentById(R.id.fg_menu)).recyclerView;
        // Only Rover is counted, because Pad has no program.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rover", ((TextView) list.getChildAt(0).findViewById(R.id.tv_model)).getText().toString());

        list.getChildAt(0).findViewById(R.id.centerBtn).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(WebBlockActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Rover", editor.getStringExtra("program_name"));

        // iv_edit switches the rows into edit mode, so their delete buttons can be tapped.
        a.findViewById(R.id.iv_edit).performClick();
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        // The delete and the list refresh are checked only after settling. Pad must survive, so
        // only the chosen mode is removed.
        settle();
        assertNull(DBUtils3_0.findMode("Rover"));
        assertNotNull(DBUtils3_0.findMode("Pad"));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
