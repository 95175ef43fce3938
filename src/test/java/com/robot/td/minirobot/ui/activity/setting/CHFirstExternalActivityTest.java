/*
 * Robolectric test of the first-run kit chooser. Once the application's data has loaded, the
 * screen lists kits, each a CHKitsItemView with its own list of specifications. Tapping a
 * specification stores the kit, the spec, control support and the background URL through SpUtils,
 * then opens CHAllMenuActivity and finishes. IsHideBack in the starting intent hides the back
 * arrow; without it the arrow shows.
 */
package com.robot.td.minirobot.ui.activity.setting;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.ui.activity.CHAllMenuActivity;
import com.robot.td.minirobot.ui.view.CHKitsItemView;
import com.robot.td.minirobot.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHFirstExternalActivityTest {

    @Test
    public void choosingASpecStoresTheKitAndOpensTheMenu() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The kit and spec lists come from application data loaded in the background, so the
        // screen is built only after dataLoaded is true.
        TestUtil.waitFor(() -> app.dataLoaded);
        Intent start = new Intent(app, CHFirstExternalActivity.class).putExtra("IsHideBack", true);
        CHFirstExternalActivity a = Robolectric.buildActivity(CHFirstExternalActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_back).getVisibility());
        RecyclerView kits = a.findViewById(R.id.recyclerView);
        // Two kits are expected; the first has two specifications, and the second of those is
        // Nimbus Plus.
        assertEquals(2, kits.getChildCount());
        CHKitsItemView nimbus = (CHKitsItemView) kits.getChildAt(0);
        assertEquals(2, nimbus.recyclerView.getChildCount());
        assertEquals("Nimbus Plus", ((TextView) nimbus.recyclerView.getChildAt(1).findViewById(R.id.modelName)).getText());

        nimbus.recyclerView.getChildAt(1).performClick();
        // AppKitType holds the kit id, and the kit id is itself the key under which the chosen
        // spec id is stored.
        String kit = app.modelList.get(0).getId();
        assertEquals(kit, SpUtils.getString("AppKitType", ""));
        assertEquals(app.specificationLists.get(0).get(1).getId(), SpUtils.getString(kit, ""));
        assertTrue(SpUtils.getBoolean("IsSupportControl", false));
        // BackgroundUrl is built from the ralretro.server property, like the editor's catalogue
        // URLs.
        assertEquals(System.getProperty("ralretro.server") + "/files/bg/nimbus_explorer.png", SpUtils.getString("BackgroundUrl", ""));
        assertEquals(CHAllMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Without IsHideBack the back arrow is visible.
        a = Robolectric.buildActivity(CHFirstExternalActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_back).getVisibility());
    }
}
