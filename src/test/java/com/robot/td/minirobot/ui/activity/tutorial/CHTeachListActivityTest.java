/*
 * Tests the tutorial list of the first kit. Its video item plays in the full-screen player once
 * Robolectric's media player is told the address is playable, and the player's share button opens
 * the casting list with that address. Pausing and resuming the screen pauses and resumes playback,
 * and back first leaves full screen before it would close the screen. A button relabelled as buy
 * shows a coming-soon dialog instead of playing.
 */
package com.robot.td.minirobot.ui.activity.tutorial;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.TestUtil;
import com.robot.td.minirobot.base.MyApplication;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.ui.fragment.menu.MenuFragmentTutorial;
import com.robot.td.minirobot.ui.view.CHModelItemView;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.widget.player.CHJzvdStdShowShareButton;
import com.robot.td.stub.server.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import cn.jzvd.Jzvd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHTeachListActivityTest {
    /**
     * The first kit's videos as the application holds them; the first one's resource URL is the
     * address the player is expected to load.
     */
    private ArrayList<ModelBean> videos;

    @Before
    public void setUp() throws Exception {
        // Resets the test server so earlier tests' data does not leak in.
        VendorServer.reset();
        MyApplication app = MyApplication.getInstance();
        TestUtil.waitFor(() -> app.dataLoaded);
        // Selects kit 0, the kit whose videos are read below.
        SpUtils.putString("AppKitType", app.modelList.get(0).getId());
        videos = app.modelVideoMap.get(app.modelList.get(0).getId());
    }

    static MenuFragmentTutorial tutorials(CHTeachListActivity a) {
        // Runs one second of main-thread work so the fragment is attached and its list laid out
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (MenuFragmentTutorial) a.getSupportFragmentManager().findFragmentById(R.id.menuFrameLayout);
    }

    static CHModelItemView item(MenuFragmentTutorial f, int position) {
        // Returns null for an item that is not laid out; both tests only read positions the list
        // shows at once.
        return (CHModelItemView) f.layoutManager.findViewByPosition(position);
    }

    @Test
    public void theKitsVideoPlaysFullScreenAndItsShareButtonOpensCasting() throws Exception {
        ActivityController<CHTeachListActivity> c = Robolectric.buildActivity(CHTeachListActivity.class).setup();
        MenuFragmentTutorial f = tutorials(c.get());
        // Kit 0 has two tutorial items, and the first is titled "Your first build".
        assertEquals(2, f.adapter.getItemCount());
        assertEquals("Your first build", ((TextView) item(f, 0).findViewById(R.id.tv_model)).getText().toString());

        // Robolectric's media player decodes nothing: it is told this address is a playable video.
        String url = videos.get(0).getJson().getString("ResourceUrl");
        // A 60000 ms video with no preparation delay.
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // Reports that rendering has started 1 ms into playback, which the player needs before it
        // counts as playing.
        video.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), video);
        TestUtil.tap(item(f, 0).centerBtn);
        // The player library tracks the active player in a static field, which is how the test
        // reaches the player the tap created.
        CHJzvdStdShowShareButton player = (CHJzvdStdShowShareButton) Jzvd.CURRENT_JZVD;
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        assertEquals(url, player.jzDataSource.getCurrentUrl());
        // The screen gives the player its surface, as a drawn TextureView does on a device.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 1, 1);
        // Each poll advances the looper 10 ms so the media player's scheduled events run, until
        // the player reaches the playing state.
        TestUtil.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return player.state == Jzvd.STATE_PLAYING;
        });
        // The screen's pause must pause the player, and its resume must restart it.
        c.pause();
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        c.resume();
        assertEquals(Jzvd.STATE_PLAYING, player.state);

        player.shareButton.performClick();
        // Sharing starts the casting list with the address being played.
        Intent cast = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(CHDevicesListActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals(url, cast.getStringExtra("url"));

        // The first back press only releases the full-screen player, clearing the static field;
        // the screen itself stays open.
        c.get().onBackPressed();
        assertNull(Jzvd.CURRENT_JZVD);
        assertFalse(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void aButtonOtherThanVideoShowsComingSoon() {
        CHTeachListActivity a = Robolectric.setupActivity(CHTeachListActivity.class);
        CHModelItemView item = item(tutorials(a), 0);
        // The button's action is chosen from its text, so relabelling it as buy switches off
        // playback.
        item.centerBtn.setText(R.string.itemBtn_buy);
        TestUtil.tap(item.centerBtn);
        // No player is created for the buy action.
        assertNull(Jzvd.CURRENT_JZVD);
        assertEquals(a.getString(R.string.coming_soon),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
