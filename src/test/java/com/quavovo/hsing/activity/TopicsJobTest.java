package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.fragment.RecomDynamicListFragment;
import com.quavovo.hsing.model.DynamicItem;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 32: the topics list opens a topic's page, which shows the topic and the moments filed under it. */
@RunWith(RobolectricTestRunner.class)
public class TopicsJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aTopicOpensWithItsMoments() throws Exception {
        FeatureHost.begin();
        JSONObject singer = FeatureHost.signUp("singer@feature.test");
        FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "My street at night", "tpid", 2);
        FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "No topic here");

        TopicsMomentsActivity topics = Robolectric.buildActivity(TopicsMomentsActivity.class).setup().get();
        FeatureHost.settle();
        MomentTopicFragment list = (MomentTopicFragment) topics.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        list.recyclerView.findViewHolderForAdapterPosition(list.adapter.getHeaderLayoutCount() + 1).itemView.performClick();
        Intent opened = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), opened.getComponent().getClassName());

        TopicsDetailsActivity topic = Robolectric.buildActivity(TopicsDetailsActivity.class, opened).setup().get();
        FeatureHost.settle();
        assertEquals("My city", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        RecomDynamicListFragment moments = null;
        for (Fragment f : topic.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecomDynamicListFragment) {
                moments = (RecomDynamicListFragment) f;
            }
        }
        assertEquals(1, moments.adapter.getListSize());
        assertEquals("My street at night", ((DynamicItem) moments.adapter.getItem(0)).getDesc());
    }
}
