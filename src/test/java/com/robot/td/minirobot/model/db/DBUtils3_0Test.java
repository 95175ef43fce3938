/*
 * Checks the database helpers. A mode and its shortcuts are stored, updated, found by name and
 * deleted, and upgrading the schema from 4 to 5 keeps existing rows of modes, connection records
 * and shortcuts.
 */
package com.robot.td.minirobot.model.db;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.utils.Utils;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBUtils3_0Test {

    @Test
    public void modesAndShortcutsAreStoredFoundAndDeleted() {
        ModeBean mode = new ModeBean();
        mode.setName("Rover");
        mode.setProgram("p");
        // The mode and all six shortcuts share the name Rover, which is the key for finding and
        // deleting both.
        DBUtils3_0.insertMode(mode);
        List<ShortcutBean> shortcuts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ShortcutBean bean = new ShortcutBean();
            bean.setName("Rover");
            bean.setIcon(i);
            shortcuts.add(bean);
        }
        DBUtils3_0.insertShortcuts(shortcuts);

        mode.setProgram("q");
        // findMode by name must then return the updated program q.
        DBUtils3_0.updateMode(mode);
        assertEquals("q", DBUtils3_0.findMode("Rover").getProgram());
        assertEquals(6, DBUtils3_0.loadShortcuts("Rover").size());

        DBUtils3_0.deleteMode("Rover");
        // Deleting by name removes the mode and all six shortcuts.
        DBUtils3_0.deleteShortcuts("Rover");
        assertNull(DBUtils3_0.findMode("Rover"));
        assertTrue(DBUtils3_0.loadShortcuts("Rover").isEmpty());
    }

    @Test
    public void upgradeKeepsTheModes() {
        UpdateHelper3_0 helper = new UpdateHelper3_0(Utils.getContext(), "upgrade.db", null);
        // Opening the database creates the current tables, so rows can be inserted before the
        // upgrade.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO MODE_BEAN (NAME) VALUES ('Kept')");
        // Runs the 4 to 5 upgrade directly on the open database; the row must survive it.
        helper.onUpgrade(new StandardDatabase(db), 4, 5);
        assertEquals("Kept", DatabaseUtils.stringForQuery(db, "SELECT NAME FROM MODE_BEAN", null));
    }

    @Test
    public void upgradeKeepsTheConnectionRecordsAndShortcuts() {
        UpdateHelper3_0 helper = new UpdateHelper3_0(Utils.getContext(), "upgrade.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        // One row each in the connection-record and shortcut tables, read back after the upgrade.
        db.execSQL("INSERT INTO DEVICE_CONNECT_BEAN (DEVICE_ID, START_CONNECT_TIME, END_CONNECT_TIME) VALUES ('R1', 1, 2)");
        db.execSQL("INSERT INTO SHORTCUT_BEAN (NAME) VALUES ('Rover')");
        helper.onUpgrade(new StandardDatabase(db), 4, 5);
        assertEquals("R1", DatabaseUtils.stringForQuery(db, "SELECT DEVICE_ID FROM DEVICE_CONNECT_BEAN", null));
        assertEquals("Rover", DatabaseUtils.stringForQuery(db, "SELECT NAME FROM SHORTCUT_BEAN", null));
    }
}
