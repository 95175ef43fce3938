/*
 * Checks the carousel base fragment: a scroll snaps the nearest item to the centre and marks it
 * selected, and adding a model to its adapter is reported as one insertion at the end. A small
 * subclass fills the carousel with five models, so both tests run on the same layout inside a
 * plain activity.
 */
package com.robot.td.minirobot.base;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.adapter.CHModelAdapter;
import com.robot.td.minirobot.model.bean.ModelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class CHScanRecyclerViewFragmentTest {

    /** A carousel menu as the app's menu fragments make one. */
    public static class Carousel extends CHScanRecyclerViewFragment {
        @Override
        protected void initData() {
            super.initData();
            ArrayList<ModelBean> models = new ArrayList<>();
            // Five models at positions 0 to 4, so the next one added lands at position 5.
            for (int i = 0; i < 5; i++) models.add(new ModelBean(R.drawable.x, "M" + i, 3));
            adapter = new CHModelAdapter(activity, models, R.layout.ch_model_itemview, layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Test
    public void aScrollSnapsTheNearestItemToTheCentreAndEnlargesIt() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Carousel carousel = new Carousel();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, carousel).commitNow();
        // Lets layout finish so that offsets to positions can be measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling 1.6 times the step from item 0 to item 1 leaves item 2 nearest the centre: 0.4
        // of a step away, against 0.6 for item 1.
        carousel.recyclerView.scrollBy(carousel.layoutManager.getOffsetToPosition(1) * 8 / 5, 0);
        assertEquals(2, carousel.layoutManager.getCurrentPosition());
        // A one-pixel smooth scroll starts a scroll that ends in a snap; two seconds of looper
        // time let it settle.
        carousel.recyclerView.smoothScrollBy(1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, carousel.layoutManager.getOffsetToPosition(2));
        assertSame(carousel.layoutManager.findViewByPosition(2), carousel.selectedItem);
        assertTrue(carousel.selectedItem.selected);
    }

    @Test
    public void aModelAddedToTheCarouselIsReportedAsInsertedAtItsEnd() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Carousel carousel = new Carousel();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, carousel).commitNow();
        List<String> notices = new ArrayList<>();
        // Records each insert and change notice in order, so any extra notice would make the list
        // differ.
        carousel.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notices.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notices.add("changed " + start + "+" + count);
            }
        });
        // One model after five is expected as a single insertion at 5, with no change notice.
        carousel.adapter.addItems(Collections.singletonList(new ModelBean(R.drawable.x, "M5", 3)));
        assertEquals(Collections.singletonList("inserted 5+1"), notices);
    }
}
