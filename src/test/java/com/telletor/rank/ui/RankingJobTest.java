/*
 * Checks that RankingActivity opens its ViewPager2 on the page that matches how it was started.
 * Each rank type is passed to start4, the intent it produces is taken from the application's
 * shadow, and that intent is built into a resumed activity whose pager item is read. An intent
 * that carries extra_index directly is checked the same way.
 */
package com.telletor.rank.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.rank.ui.activity.RankingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rankings open on the page of the rank type they are started with (tabs 0 all, 1 gift, 2 charm, 4 couple). */
@RunWith(RobolectricTestRunner.class)
public class RankingJobTest {

    @After
    public void end() {
        // This runs after each test, even when an assertion fails, and pairs with the
        // FeatureHost.begin call inside the test.
        FeatureHost.end();
    }

    private static int pageFor(Intent started) {
        // setup() drives the activity through create, start and resume, so the pager has its
        // starting item before getCurrentItem reads it.
        ViewPager2 pager = Robolectric.buildActivity(RankingActivity.class, started).setup().get().findViewById(R.id.viewPager);
        return pager.getCurrentItem();
    }

    @Test
    public void eachRankTypeOpensItsPage() throws Exception {
        FeatureHost.begin();
        Application app = RuntimeEnvironment.getApplication();
        // Each pair is {rank type passed to start4, expected pager item}. For example, type 4 must
        // land on item 3 and type 3 on item 0.
        int[][] typeToPage = {{4, 3}, {2, 2}, {1, 1}, {3, 0}};
        for (int[] pair : typeToPage) {
            RankingActivity.start4(app, pair[0]);
            // getNextStartedActivity takes the queued intent off Robolectric's list, so each pass
            // checks the intent that its own start4 produced.
            assertEquals("type " + pair[0], pair[1], pageFor(shadowOf(app).getNextStartedActivity()));
        }
        // An intent built by hand with only extra_index 3 checks that the index extra alone
        // selects item 3.
        Intent byIndex = new Intent(app, RankingActivity.class).putExtra("extra_index", 3);
        assertEquals(3, pageFor(byIndex));
    }
}
