/*
 * Tests the list of saved control models. Two models are inserted into the database, the list
 * activity is built, and then the MenuFragmentControl in menuFrameLayout is driven through its
 * layout manager. In normal mode a tap opens ControlActivity with the model's name and the add
 * icon opens the icon chooser. In edit mode a tap loads the model into Global and opens the
 * editor, and the cross deletes the model and its shortcuts after confirmation.
 */
package com.robot.td.minirobot.ui.activity.control;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentControl;
import com.robot.td.minirobot.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.robot.td.minirobot.TestUtil.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHCustomControlListActivityTest {

    /**
     * Runs main-looper work posted up to one second ahead, such as list updates after a mode
     * change or a delete.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void savedModelsOpenInControlDeleteInEditModeAndAddOpensTheIconChoice() throws Exception {
        // Crab, with its six shortcuts, comes from ControlActivityTest; Tank is added with no
        // shortcuts, so the list starts with two models and Crab in position 0.
        ControlActivityTest.saveCrab();
        ModeBean tank = new ModeBean();
        tank.setName("Tank");
        tank.setIcon(R.drawable.create_edu);
        DBUtils3_0.insertMode(tank);
        CHCustomControlListActivity a = Robolectric.buildActivity(CHCustomControlListActivity.class).setup().get();
        settle();
        MenuFragmentControl f = (MenuFragmentControl) a.getSupportFragmentManager().findFragmentById(R.id.menuFrameLayout);
        RecyclerView list = f.recyclerView;
        assertEquals("Crab", ((TextView) f.layoutManager.findViewByPosition(0).findViewById(R.id.tv_model)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        // In normal mode the centre button opens control for that row, with the model name carried
        // in the model_name extra.
        tap(f.layoutManager.findViewByPosition(0).findViewById(R.id.centerBtn));
        Intent control = shadowOf(a).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), control.getComponent().getClassName());
        assertEquals("Crab", control.getStringExtra("model_name"));
        a.findViewById(R.id.iv_add).performClick();
        // Only the class-name suffix is checked for the icon chooser.
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith(".SelectModeIconActivity"));

        a.findViewById(R.id.iv_edit).performClick(); // edit mode: a tap edits, the cross deletes
        settle();
        // A tap in edit mode opens the editor with edit_modeling set, after Crab and all six of
        // its shortcuts have been loaded into Global.
        tap(f.layoutManager.findViewByPosition(0).findViewById(R.id.centerBtn));
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertTrue(edit.getComponent().getClassName().endsWith(".EditModelActivity"));
        assertTrue(edit.getBooleanExtra("edit_modeling", false));
        assertEquals("Crab", Global.getMode().getName());
        assertEquals(6, Global.getShortcuts().size());
        // The cross asks for confirmation. The positive button removes Crab and its shortcuts from
        // the database and its row from the adapter, which leaves only Tank.
        tap(f.layoutManager.findViewByPosition(0).findViewById(R.id.iv_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        settle();
        assertNull(DBUtils3_0.findMode("Crab"));
        assertTrue(DBUtils3_0.loadShortcuts("Crab").isEmpty());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
