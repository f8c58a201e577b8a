package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.entity.TopicInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 29: the Moments tab's recommended and followed lists show a moment that a followed user published. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTabJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aFollowedUsersMomentShowsInBothLists() throws Exception {
        FeatureHost.begin();
        String me = com.quavovo.hsing.ArbChatApplication.instance.getToken();
        JSONObject singer = FeatureHost.signUp("singer@feature.test");
        FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Evening song");
        FeatureHost.call(me, "action", "user.subcribe", "touid", singer.getInt("uid"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureHost.settle();
        ViewGroup tabs = main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id);
        tabs.getChildAt(1).performClick();
        FeatureHost.settle();

        DynamicFragment moments = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) {
                moments = (DynamicFragment) f;
            }
        }
        // The tab opens on its followed list (MainActivity's pendingPageIndex 1); the recommended list is page 0.
        FollowDynamicListFragment follow = (FollowDynamicListFragment) moments.fragments.get(1);
        assertEquals("Evening song", ((DynamicItem) follow.adapter.getItem(0)).getDesc());
        moments.viewPager.setCurrentItem(0);
        FeatureHost.settle();
        RecomDynamicListFragment recom = (RecomDynamicListFragment) moments.fragments.get(0);
        assertEquals("Evening song", ((DynamicItem) recom.adapter.getItem(0)).getDesc());
        assertEquals("Sing with me", ((TopicInfo) recom.topicAdapter.getItem(0)).tp_name);
        assertNull(ShadowToast.getLatestToast());
    }
}
