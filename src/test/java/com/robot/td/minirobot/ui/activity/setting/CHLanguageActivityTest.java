/*
 * Opens the language screen from the settings page of a hub built with the shared helpers of the
 * settings test, picks French in its carousel, and follows the restart intent into the main menu.
 * The test checks four things in turn: the list contents, the stored language code, the restart
 * flags, and the locale the restarted menu actually uses.
 */
package com.robot.td.minirobot.ui.activity.setting;

import android.content.Intent;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentSettings;
import com.robot.td.minirobot.utils.LangUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static com.robot.td.minirobot.ui.activity.setting.CHSettingActivityTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHLanguageActivityTest {

    @Test
    public void choosingALanguageStartsTheScreensAgainInIt() throws Exception {
        // Item 0 of kit 1's settings page is the language entry, so the intent it starts is used
        // to build the language screen with whatever extras the hub put on it.
        Intent intent = press((MenuFragmentSettings) page(hub(1, "")), 0);
        CHLanguageActivity a = Robolectric.buildActivity(CHLanguageActivity.class, intent).setup().get();
        settle();
        CHScanRecyclerViewFragment list = (CHScanRecyclerViewFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // The carousel holds 13 languages, and position 6 shows its name in that language.
        assertEquals(13, list.adapter.getItemCount());
        assertEquals("Français", list.adapter.getItems().get(6).getSecondaryText());
        Intent restart = press(list, 6);
        // The stored code for French is 7, one more than its carousel position 6, so the stored
        // value is not the list index.
        assertEquals(7, LangUtils.getLanguage());
        // The two flags together make the restart replace the whole task instead of stacking a new
        // menu on the old screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        CHAllMenuActivity menu = Robolectric.buildActivity(CHAllMenuActivity.class, restart).setup().get();
        // The restarted menu's resources must report French as their first locale, which shows
        // that the stored choice is applied when a screen is created.
        assertEquals(Locale.FRENCH, menu.getResources().getConfiguration().getLocales().get(0));
    }
}
