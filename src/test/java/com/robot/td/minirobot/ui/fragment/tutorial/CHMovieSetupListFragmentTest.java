/*
 * Checks that the tutorial list fragment, added to a bare activity under a landscape 800×480 dp
 * configuration, holds a JzvdStd player that is already loaded with the intro video's URL and
 * titled with the Introduce string.
 */
package com.robot.td.minirobot.ui.fragment.tutorial;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.robot.td.minirobot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.jzvd.JzvdStd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHMovieSetupListFragmentTest {
    @Test
    public void theGridHoldsThePlayerOfTheIntroVideo() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CHMovieSetupListFragment f = new CHMovieSetupListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Runs the work queued on the main looper before the asserts, so anything the fragment
        // posts after being added is done first.
        shadowOf(Looper.getMainLooper()).idle();
        JzvdStd player = f.rootView.findViewById(R.id.videoPlayer);
        assertEquals("http://videos.example/video/intro.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals(activity.getString(R.string.Introduce), player.titleTextView.getText().toString());
    }
}
