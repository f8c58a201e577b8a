/*
 * Runs three checks on the Moments tab, each starting a session, seeding moments through
 * bottle.uploadSong server calls, then opening the tab with openTab. Page 1 of DynamicFragment's
 * fragments is the followed list and page 0 the recommended list; the recommended one is reached
 * by tapping its label. Server state is read back through calls (the likes helper and
 * moment.recomV3) and compared with what the lists' adapters and rows show. The tests cover a
 * followed user's moment in both lists, a like that is added then taken back, and a user deleting
 * their own moment after a confirm dialog.
 */
package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apphost.Start;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.entity.TopicInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Moments tab's recommended and followed lists show a moment that a followed user published. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTabJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aFollowedUsersMomentShowsInBothLists() throws Exception {
        FeatureHost.begin();
        String me = ArbChatApplication.instance.getToken();
        JSONObject singer = FeatureHost.signUp("singer@feature.test");
        FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Evening song");
        // The follow comes after the upload, so the moment already exists when the user starts
        // following its author.
        FeatureHost.call(me, "action", "user.subcribe", "touid", singer.getInt("uid"));

        DynamicFragment moments = openTab();
        // The tab opens on its followed list (MainActivity's pendingPageIndex 1); the recommended list is page 0.
        FollowDynamicListFragment follow = (FollowDynamicListFragment) moments.fragments.get(1);
        // The adapter is null until the page's view is created, hence the null check before
        // reading its size.
        FeatureHost.waitFor(() -> follow.adapter != null && follow.adapter.getListSize() > 0);
        assertEquals("Evening song", ((DynamicItem) follow.adapter.getItem(0)).getDesc());
        Start.tap(FeatureHost.shown(() -> FeatureHost.withText(moments.getView(), ArbChatApplication.getResString(R.string.recommend))));
        RecomDynamicListFragment recom = (RecomDynamicListFragment) moments.fragments.get(0);
        FeatureHost.waitFor(() -> recom.adapter != null && recom.adapter.getListSize() > 0
                && recom.topicAdapter != null && recom.topicAdapter.getListSize() > 0);
        assertEquals("Evening song", ((DynamicItem) recom.adapter.getItem(0)).getDesc());
        // No topic is created in this test, so this one comes from what the server lists.
        assertEquals("Sing with me", ((TopicInfo) recom.topicAdapter.getItem(0)).tp_name);
        // No toast was raised while the two lists loaded.
        assertNull(ShadowToast.getLatestToast());
    }

    /** A like tapped on a row of the followed list is kept by the server and counted on the row; a second tap takes it back. */
    @Test
    public void aLikeOnARowIsKeptAndASecondTapTakesItBack() throws Exception {
        FeatureHost.begin();
        String me = ArbChatApplication.instance.getToken();
        JSONObject singer = FeatureHost.signUp("singer@feature.test");
        // The moment's id comes from the upload's response_data and is what the likes helper asks
        // the server about.
        int usid = FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Evening song")
                .getJSONObject("response_data").getInt("id");
        FeatureHost.call(me, "action", "user.subcribe", "touid", singer.getInt("uid"));
        FollowDynamicListFragment follow = (FollowDynamicListFragment) openTab().fragments.get(1);
        FeatureHost.waitFor(() -> follow.adapter != null && FeatureHost.still(follow)
                && follow.recyclerView.findViewHolderForAdapterPosition(follow.adapter.getHeaderLayoutCount()) != null);
        // The first moment sits at the header count, the first position after the adapter's header
        // rows.
        View row = follow.recyclerView.findViewHolderForAdapterPosition(follow.adapter.getHeaderLayoutCount()).itemView;
        TextView likes = row.findViewById(R.id.tv_dynamic_info_like);

        Start.tap(row.findViewById(R.id.svga_like)); // the heart: no count shows beside it yet
        // Both sides must agree: the server counts one like and the row's count text shows "1".
        FeatureHost.waitFor(() -> likes(me, usid) == 1 && "1".equals(likes.getText().toString()));
        assertEquals(1, likes(me, usid));
        assertEquals("1", likes.getText().toString());

        // The second tap lands on the count text, and after it only the server's count is checked,
        // going back to 0.
        Start.tap(likes);
        FeatureHost.waitFor(() -> likes(me, usid) == 0);
    }

    /** My own moment's menu (row's more button) offers Delete; after confirming, the server drops it and so does the list. */
    @Test
    public void myOwnMomentIsDeletedAfterConfirming() throws Exception {
        FeatureHost.begin();
        String me = ArbChatApplication.instance.getToken();
        // The moment is the signed-in user's own, so its menu is the one for an author's own
        // moment.
        FeatureHost.call(me, "action", "bottle.uploadSong", "desc", "Delete me");
        DynamicFragment moments = openTab();
        Start.tap(FeatureHost.shown(() -> FeatureHost.withText(moments.getView(), ArbChatApplication.getResString(R.string.recommend))));
        RecomDynamicListFragment recom = (RecomDynamicListFragment) moments.fragments.get(0);
        FeatureHost.waitFor(() -> recom.adapter != null && FeatureHost.still(recom)
                && recom.recyclerView.findViewHolderForAdapterPosition(recom.adapter.getHeaderLayoutCount()) != null);
        View row = recom.recyclerView.findViewHolderForAdapterPosition(recom.adapter.getHeaderLayoutCount()).itemView;

        Start.tap(row.findViewById(R.id.iv_more));
        // The menu entry is looked up by tvReport in the activity's window; for this own moment
        // the tap acts as Delete.
        Start.tap(FeatureHost.shown(() -> recom.getActivity().getWindow().getDecorView().findViewById(R.id.tvReport)));
        // The cast fails if the latest dialog is not an RcConfirmDialog; positiveButton is the
        // confirm.
        Start.tap(((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton);
        FeatureHost.waitFor(() -> recom.adapter.getListSize() == 0);

        // The server check: recomV3 returns an empty users array once the only moment is gone.
        assertEquals(0, FeatureHost.call(me, "action", "moment.recomV3").getJSONObject("response_data").getJSONArray("users").length());
        assertEquals(0, recom.adapter.getListSize());
    }

    /**
     * Asks the server, as the given token, for the moment's info and returns its likes count.
     */
    private static int likes(String token, int usid) throws Exception {
        return FeatureHost.call(token, "action", "comment.bottleInfoNew", "usid", usid).getJSONObject("response_data").getInt("likes");
    }

    /** MainActivity as the start opens it, with its Moments tab tapped. */
    private static DynamicFragment openTab() throws Exception {
        // setup() takes MainActivity through create, start and resume before bottom tab 1 is
        // tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.activity_main_bottom_tab).findViewById(R.id.tab_layout_id);
        Start.tap(FeatureHost.shown(() -> tabs.getChildAt(1)));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) {
                return (DynamicFragment) f;
            }
        }
        // Reached when no DynamicFragment is in the manager after the tap, failing the calling
        // test with this message.
        throw new AssertionError("The Moments tab is not shown");
    }
}
