/*
 * Tests Build on grid models using the CHAllMenuActivityTest helpers. The 2D path asks to download
 * construction pages, requests storage permission and confirms a no-Wi-Fi warning. It then stores
 * the pages under the model's file id, saves the server's update time under that id plus
 * "_Version", and opens the pages in numeric order. Later builds ask again only when the pages are
 * missing or the stored time differs. The 3D path opens UnityPlayerActivity with the model, and
 * that activity is finished when the menu exits.
 */
package com.robot.td.minirobot.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.ui.activity.tutorial.ConstructDetailActivity;
import com.robot.td.minirobot.unity3d.UnityPlayerActivity;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.stub.server.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.robot.td.minirobot.ui.activity.CHAllMenuActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Build on a grid model: the 2D pages downloaded once, or the 3D model in the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CHAllMenuBuildTest {
    /**
     * The walking beetle's file id, used both as the construct folder name and as the prefix of
     * its version key.
     */
    static final String BEETLE = "dd2d3f0f-c15a-4d2d-aee0-ebc4792f1e84";

    @Before
    public void setUp() {
        VendorServer.reset();
    }

    static void answer(int title, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is checked before clicking, so an unexpected dialog fails the test instead of
        // being answered.
        assertEquals(dialog.getContext().getString(title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        settle();
    }

    /** The system's answer to the screen's pending permission request: all granted or all denied. */
    static void systemAnswers(CHAllMenuActivity a, boolean grant) {
        // Robolectric records a permission request as a started activity whose intent lists the
        // requested names.
        Intent request = shadowOf(a).getNextStartedActivity();
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // App permissions change only when granting; a denial just reports denied results.
        if (grant) shadowOf(a.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivers the result the way the system's permission screen does, which reaches the
        // activity's permission callback.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    static void build(CHAllMenuActivity a) {
        // Clears earlier starts so that next() sees only what this build starts.
        shadowOf(a).clearNextStartedActivities();
        a.modelListFragment.recyclerView.getChildAt(0).performClick();
        inDialog(R.id.buildBtn).performClick();
    }

    @Test
    public void buildDownloadsThePagesOnceAfterTheGrantAndOpensThemInOrder() throws Exception {
        // With RECORD_AUDIO already granted, the first request on open is for storage, and it is
        // denied right after.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CHAllMenuActivity a = open(0, 1);
        systemAnswers(a, false);
        tap(a._categoryView.getChildAt(2));
        build(a);
        answer(R.string.download_construct, BUTTON_POSITIVE);
        // After the download is accepted, a second alert must be confirmed before storage is
        // requested again; this time it is granted.
        alert().getButton(BUTTON_POSITIVE).performClick();
        settle();
        systemAnswers(a, true);
        answer(R.string.no_wifi, BUTTON_POSITIVE);
        TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = next(a, "ConstructDetailActivity");
        assertEquals(BEETLE, intent.getStringExtra("FileName"));
        assertEquals("Walking Beetle", intent.getStringExtra("ModelName"));
        assertTrue(intent.getStringExtra("ControlOption").endsWith("/files/control/walking_beetle.json"));
        // The stored version equals the update time the server gives for this model.
        assertEquals("2024-03-05T09:00:00", SpUtils.getString(BEETLE + "_Version"));

        ConstructDetailActivity detail = Robolectric.buildActivity(ConstructDetailActivity.class, intent).setup().get();
        ArrayList<String> pages = detail.getSupportFragmentManager().findFragmentById(R.id.imageBG).getArguments().getStringArrayList("imageArr");
        ArrayList<String> names = new ArrayList<>();
        for (String page : pages) names.add(new File(page).getName());
        // The pages are sorted as numbers: 1, 2, 10. A string sort would put 10 before 2.
        assertEquals(Arrays.asList("1.png", "2.png", "10.png"), names);

        // With the pages already stored and the version unchanged, Build opens them without
        // asking.
        build(a);
        next(a, "ConstructDetailActivity");
    }

    @Test
    public void theVersionCheckAsksForADownloadOnlyWithoutPagesOrForANewUpdateTime() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CHAllMenuActivity a = open(0, 1);
        tap(a._categoryView.getChildAt(2));
        build(a);
        answer(R.string.download_construct, BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());

        File dir = new File(a.getExternalFilesDir("construct"), BEETLE);
        // hasImageFiles becomes true once any png sits in the model's construct folder.
        assertTrue(dir.mkdirs() && new File(dir, "old.png").createNewFile() && DownLoadUtils.hasImageFiles(BEETLE));
        // An older stored time than the server's leads to the download_again question. Declining
        // opens the existing pages; accepting downloads again and replaces the folder, so old.png
        // is removed.
        SpUtils.putString(BEETLE + "_Version", "2024-01-01T00:00:00");
        build(a);
        answer(R.string.download_again, BUTTON_NEGATIVE);
        next(a, "ConstructDetailActivity");
        build(a);
        answer(R.string.download_again, BUTTON_POSITIVE);
        answer(R.string.no_wifi, BUTTON_POSITIVE);
        TestUtil.waitFor(() -> "2024-03-05T09:00:00".equals(SpUtils.getString(BEETLE + "_Version")));
        assertFalse(new File(dir, "old.png").exists());
    }

    @Test
    public void threeDOpensTheUnityStandInWithTheModelWhichTheMenuCloses() throws Exception {
        CHAllMenuActivity a = open(0, 0);
        build(a);
        inDialog(R.id.rightBtn).performClick();
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class, next(a, "UnityPlayerActivity")).setup().get();
        assertEquals("ScoutCar", ((TextView) unity.findViewById(R.id.unityModelName)).getText().toString());
        // Two backs finish the menu, and its broadcast must finish the Unity screen as well.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        settle();
        assertTrue(unity.isFinishing());
    }
}
