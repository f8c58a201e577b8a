/*
 * Drives the topic screens in Robolectric against the test host that FeatureHost starts. Users and
 * moments are created through FeatureHost calls, and activities are built from the intents the app
 * records as started. Waits poll the screen until the server's answers are drawn. Two tests walk
 * from the topics list into a topic page and check which topic pages offer posting. Two others
 * check the cover-rounding transform on its own with native graphics.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import apphost.Start;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.quavovo.hsing.fragment.RecomDynamicListFragment;
import com.quavovo.hsing.model.DynamicItem;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.ReleaseDynamicActivity;
import com.telletor.image.glide.CornerTransform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The topics list opens a topic's page, which shows the topic and the moments filed under it. */
@RunWith(RobolectricTestRunner.class)
public class TopicsJobTest {

    @After
    public void end() {
        // Runs after every test, even a failed one, so the host never carries state into the next
        // test.
        FeatureHost.end();
    }

    @Test
    public void aTopicOpensWithItsMoments() throws Exception {
        FeatureHost.begin();
        JSONObject singer = FeatureHost.signUp("singer@feature.test");
        // Only this upload names a topic, tpid 2; the second has none, so the topic page below
        // must list exactly one moment.
        FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "My street at night", "tpid", 2);
        FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "No topic here");

        TopicsMomentsActivity topics = Robolectric.buildActivity(TopicsMomentsActivity.class).setup().get();
        MomentTopicFragment list = (MomentTopicFragment) topics.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The list fills asynchronously, so shown() gets a supplier that returns null until the
        // fragment is attached and the row exists. Rows are counted past the header, and the row
        // at header count + 1 is the one expected to open the topic titled "My city".
        Start.tap(FeatureHost.shown(() -> FeatureHost.still(list)
                ? CoupleJobTest.row(list.recyclerView, list.adapter.getHeaderLayoutCount() + 1) : null));
        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), opened.getComponent().getClassName());

        TopicsDetailsActivity topic = Robolectric.buildActivity(TopicsDetailsActivity.class, opened).setup().get();
        // Title and moments load separately, so both are awaited together; waiting on the title
        // alone could still see an empty adapter.
        FeatureHost.waitFor(() -> "My city".equals(((TextView) topic.findViewById(R.id.tv_title)).getText().toString())
                && topic.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RecomDynamicListFragment
                        && ((RecomDynamicListFragment) f).adapter != null && ((RecomDynamicListFragment) f).adapter.getListSize() == 1));
        assertEquals("My city", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        RecomDynamicListFragment moments = null;
        // The wait above ensures a RecomDynamicListFragment is present; the last one found is
        // used.
        for (Fragment f : topic.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecomDynamicListFragment) {
                moments = (RecomDynamicListFragment) f;
            }
        }
        assertEquals(1, moments.adapter.getListSize());
        assertEquals("My street at night", ((DynamicItem) moments.adapter.getItem(0)).getDesc());
        // The header's tabs lie on the screen under the topic: Newest turns the pager to its page.
        Start.tap(FeatureHost.shown(() -> FeatureHost.withText(topic.findViewById(R.id.tabLayout), topic.getString(R.string.newest))));
        // Page index 1 is the pager's Newest page.
        assertEquals(1, ((ViewPager) topic.findViewById(R.id.msg_viewpager)).getCurrentItem());
    }

    /** A closed topic (status 0) is listed, but its page offers no posting into it. */
    @Test
    public void aClosedTopicOffersNoPosting() throws Exception {
        FeatureHost.begin();
        // The topic page is opened directly by id rather than through the list; topic 4 is
        // expected to be the closed one titled "Ramadan nights".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicsDetailsActivity.class).putExtra("extra_tpid", 4);
        TopicsDetailsActivity closed = Robolectric.buildActivity(TopicsDetailsActivity.class, intent).setup().get();
        FeatureHost.waitFor(() -> "Ramadan nights".equals(((TextView) closed.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("Ramadan nights", ((TextView) closed.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, closed.findViewById(R.id.rl_participate_in_topic).getVisibility());

        // The same intent is reused with its id replaced, so a second activity opens topic 1, an
        // open topic.
        intent.putExtra("extra_tpid", 1);
        TopicsDetailsActivity open = Robolectric.buildActivity(TopicsDetailsActivity.class, intent).setup().get();
        FeatureHost.waitFor(() -> "Sing with me".equals(((TextView) open.findViewById(R.id.tv_title)).getText().toString()));
        // On an open topic the participate button is shown, and it starts the moment editor.
        Start.tap(FeatureHost.shown(() -> open.findViewById(R.id.tv_participate_in_topic)));
        assertEquals(ReleaseDynamicActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    /** A topic's cover rounding, run again on the same picture (a load restarted), rounds it as before. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCoverRoundsTheSameEachTime() {
        CornerTransform round = new CornerTransform(10);
        Bitmap cover = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        // Glide uses a transformation's hashCode in its cache key, so rounding must leave it
        // unchanged, or a restarted load would not match the first.
        int key = round.hashCode();
        // Each call wraps the same bitmap in a fresh pooled resource, as a restarted load hands it
        // over again.
        Bitmap first = round.transform(RuntimeEnvironment.getApplication(), BitmapResource.obtain(cover, round.bitmapPool), 100, 100).get();
        Bitmap second = round.transform(RuntimeEnvironment.getApplication(), BitmapResource.obtain(cover, round.bitmapPool), 100, 100).get();
        assertTrue(first.sameAs(second));
        assertEquals(key, round.hashCode());
    }

    /** A portrait cover rounded for a square target is cropped to its width, not widened past it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTallCoverCropsToASquareInsideIt() {
        CornerTransform round = new CornerTransform(10);
        Bitmap cover = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // Worked case: a 100x200 cover with a 50x50 target comes back 100x100, a square as wide as
        // the cover, not scaled down to 50 or widened to 200.
        Bitmap square = round.transform(RuntimeEnvironment.getApplication(), BitmapResource.obtain(cover, round.bitmapPool), 50, 50).get();
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());
    }
}
