/*
 * Holds the shared helpers for driving the main-menu hub: build it for a kit, run pending
 * main-thread work, find the page shown, tap views with real touch events, read carousel labels,
 * and press a carousel item to capture the screen it starts. The language test imports these
 * helpers statically. The tests walk the roulette across its pages, check back navigation, and
 * check how the settings page's items change with the tariff, the login state, the stored
 * language, and the app variant. Every helper that changes the UI calls settle() before returning,
 * so callers see the result.
 */
package com.robot.td.minirobot.ui.activity.setting;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.base.CHScanRecyclerViewFragment;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.fragment.menu.*;
import com.robot.td.minirobot.ui.view.CHModelItemView;
import com.robot.td.minirobot.ui.view.RouletteSelectionView;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHSettingActivityTest {

    /** The hub of the main menu of the given kit, as the menu starts it. */
    static CHSettingActivity hub(int kit, String tariffId) throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The kit list is read only after the application reports its data as loaded; indexing
        // modelList any earlier could fail.
        TestUtil.waitFor(() -> app.dataLoaded);
        // The kit id is stored under the key the hub reads, which selects the kit whose menu it
        // shows.
        SpUtils.putString("AppKitType", app.modelList.get(kit).getId());
        Intent intent = new Intent(app, CHSettingActivity.class).putExtra("TariffId", tariffId);
        CHSettingActivity a = Robolectric.buildActivity(CHSettingActivity.class, intent).setup().get();
        settle();
        return a;
    }

    static void settle() {
        // Advances the paused main looper by one second of simulated time, running posted and
        // delayed work such as fragment transactions and scroll layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Fragment page(CHSettingActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fg_menu);
    }

    static void tap(View v) {
        // Sends a down event and then an up event 10 ms later at the same point instead of calling
        // performClick, so the view's own touch handling decides what the tap does.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    static List<String> labels(CHScanRecyclerViewFragment f) {
        List<String> labels = new ArrayList<>();
        for (ModelBean m : f.adapter.getItems()) labels.add(m.getLabel());
        return labels;
    }

    /** Brings a carousel item to the centre and presses its button; answers the screen started. */
    static Intent press(CHScanRecyclerViewFragment f, int position) {
        // findViewByPosition only returns views that are laid out, so the item is scrolled into
        // place and the looper is run before the lookup.
        f.recyclerView.scrollToPosition(position);
        settle();
        ((CHModelItemView) f.layoutManager.findViewByPosition(position)).centerBtn.performClick();
        // Returns null when the press started nothing, which lets the no-browser case below be
        // asserted.
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        // Drops everything up to the last dot, so ".ui.activity.setting.CHLanguageActivity"
        // becomes "CHLanguageActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void eachRoulettePositionShowsItsPage() throws Exception {
        CHSettingActivity a = hub(1, "");
        RouletteSelectionView roulette = a.getRouletteView();
        // The hub opens with position 4, the settings page, selected.
        assertEquals(4, roulette.getSelectPositon());
        assertTrue(page(a) instanceof MenuFragmentSettings);
        // Tapping the position that is already selected opens a dialog showing the app version
        // instead of changing the page.
        tap(roulette.getChildAt(4));
        assertEquals(a.getString(R.string.Version) + ": " + Utils.getVersionName(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        Class<?>[] pages = {MenuFragmentControl.class, MenuFragmentScratch.class, MenuFragmentTutorial.class, MenuFragmentFPV.class};
        // Walks from position 3 down to 0. Each tap must select that position and show its page,
        // and the edit icon is visible only on position 0.
        for (int i = 3; i >= 0; i--) {
            tap(roulette.getChildAt(i));
            assertEquals(i, roulette.getSelectPositon());
            assertEquals(pages[i], page(a).getClass());
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, a.findViewById(R.id.iv_edit).getVisibility());
        }
        // Moves to position 1 and then 2 so the tutorial page is reached from a neighbouring page.
        tap(roulette.getChildAt(1));
        tap(roulette.getChildAt(2));
        // the kit has no tutorials: the page is empty
        assertEquals(0, ((MenuFragmentTutorial) page(a)).adapter.getItemCount());
    }

    @Test
    public void backLeavesTheHubWithItsPageShown() throws Exception {
        CHSettingActivity a = hub(1, "");
        a.onBackPressed();
        settle();
        assertTrue(page(a) instanceof MenuFragmentSettings);
        // Back finishes the hub without first switching away from the settings page.
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsPageOpensItsScreens() throws Exception {
        CHSettingActivity a = hub(0, "T1");
        MenuFragmentSettings settings = (MenuFragmentSettings) page(a);
        // With kit 0 and a tariff, the third item is Mine; with no user logged in, it leads to the
        // login screen.
        assertEquals(Arrays.asList("Language", "Parameters", "Mine"), labels(settings));
        assertEquals("CHLanguageActivity", screen(press(settings, 0)));
        assertEquals("CHParameterActivity", screen(press(settings, 1)));
        assertEquals("CHLoginActivity", screen(press(settings, 2)));
        // Once a user id is set, the same item opens the account info screen.
        Global.setUserId(7);
        assertEquals("CHMineInfoActivity", screen(press(settings, 2)));

        // With language code 1 stored and no tariff, the third item becomes Website.
        SpUtils.putInt("SuperBot_language", 1);
        settings = (MenuFragmentSettings) page(hub(0, ""));
        assertEquals(Arrays.asList("Language", "Parameters", "Website"), labels(settings));
        // No installed app resolves the view intent, so nothing starts and a toast says there is
        // no browser.
        assertNull(press(settings, 2));
        assertEquals(a.getString(R.string.no_browser), ShadowToast.getTextOfLatestToast());
        Intent browse = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://www.robot-brand-two.example"));
        // Registering a resolver for the exact intent lets the press start it, and the started
        // intent carries the same address.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(browse, new ResolveInfo());
        assertEquals(browse.getData(), press(settings, 2).getData());

        // Setting the variant through reflection removes the language entry even when a tariff is
        // given.
        ReflectionHelpers.setStaticField(Global.class, "appVariant", 2);
        assertEquals(Arrays.asList("Parameters", "Website"), labels((MenuFragmentSettings) page(hub(0, "T1"))));
    }

    @Test
    public void scratchPageOpensProgramsAndPractice() throws Exception {
        CHSettingActivity a = hub(1, "");
        tap(a.getRouletteView().getChildAt(1));
        MenuFragmentScratch scratch = (MenuFragmentScratch) page(a);
        assertEquals(Arrays.asList("Program", "Practice"), labels(scratch));
        // The scratch rows are plain list items, so a click on each row is enough to start its
        // screen.
        scratch.recyclerView.getChildAt(0).performClick();
        assertEquals("CHBlocklyProgramActivity", screen(shadowOf(a).getNextStartedActivity()));
        scratch.recyclerView.getChildAt(1).performClick();
        assertEquals("CHBlocklyPracticeActivity", screen(shadowOf(a).getNextStartedActivity()));
    }
}
