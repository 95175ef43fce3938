/*
 * Drives the first-run gender and age screen and checks what it stores and where it sends the user
 * next. With no kit stored, the next screen is the kit chooser with its back button hidden; once a
 * kit id is stored, the next screen is the main menu.
 */
package com.robot.td.minirobot.ui.activity.statistics;

import android.content.Intent;
import android.widget.NumberPicker;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.activity.setting.CHFirstExternalActivity;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CHGenderSelectActivityTest {

    /**
     * Builds a fresh screen, chooses a gender by the id of its view, sets the age to 11, confirms,
     * and returns the screen that was started.
     */
    private static Intent choose(int gender) {
        CHGenderSelectActivity a = Robolectric.setupActivity(CHGenderSelectActivity.class);
        // Confirm stays disabled until a gender is chosen.
        assertFalse(a.findViewById(R.id.confirmBtn).isEnabled());
        a.findViewById(gender).performClick();
        ((NumberPicker) a.findViewById(R.id.agePicker)).setValue(11);
        a.findViewById(R.id.confirmBtn).performClick();
        // Confirming also closes this screen.
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void theChoiceIsStoredAndTheAppGoesOnToTheKitChooserOrTheMenu() {
        // The flag is cleared first so the test can see confirming set it.
        SpUtils.putBoolean("Is_Upload_Gender_Age", false);
        Intent next = choose(R.id.girl);
        assertEquals("female", SpUtils.getString("Gender", ""));
        assertEquals(11, SpUtils.getInt("Age", 0));
        assertTrue(SpUtils.getBoolean("Is_Upload_Gender_Age", false));
        assertEquals(CHFirstExternalActivity.class.getName(), next.getComponent().getClassName());
        // The kit chooser is told to hide its back button, since there is no earlier screen to
        // return to.
        assertTrue(next.getBooleanExtra("IsHideBack", false));

        SpUtils.putString("AppKitType", "9084c082-bb4d-479b-af2a-12e48b49c6e0");
        // With a kit id stored, the chooser is skipped and the menu opens instead.
        assertEquals(CHAllMenuActivity.class.getName(), choose(R.id.boy).getComponent().getClassName());
        assertEquals("male", SpUtils.getString("Gender", ""));
    }
}
