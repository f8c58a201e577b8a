/*
 * Drives the my-sounds screens under Robolectric against the feature host's server. Songs and
 * moments are created first, through FeatureHost.call or a direct multipart post. The screens are
 * then built and the test waits on their adapters before asserting. The first test goes from
 * SoundListActivity's fragment, through a tap on its header row, into AuditActivity, and withdraws
 * a song twice through the audit view model. The second test scrolls an eight-item list and likes
 * its last row. Each test opens with FeatureHost.begin, and end runs FeatureHost.end after each
 * one.
 */
package com.telletor.dynamic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import apphost.Start;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.SoundListActivity;
import com.quavovo.hsing.model.DynamicItem;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.ui.activity.AuditActivity;
import com.telletor.dynamic.ui.fragment.AuditFragment;
import com.telletor.dynamic.ui.fragment.MySoundFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** My sounds list my published moments and lead to my songs under review, where one can be withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class MySoundJobTest {

    @After
    public void end() {
        // JUnit runs @After methods whether the test passed or failed, so the host is ended in
        // either case.
        FeatureHost.end();
    }

    @Test
    public void songsUnderReviewAreListedApartEachOnceAndCanBeWithdrawn() throws Exception {
        // Comes before the token is read and before any screen is built.
        FeatureHost.begin();
        String me = ArbChatApplication.instance.getToken();
        // A text-only upload with no song part; it is the one moment the my-sounds list shows
        // later, while the two multipart uploads end up in the review list instead.
        FeatureHost.call(me, "action", "bottle.uploadSong", "desc", "Just words");
        // The upload that carries a recorded take answers with addCensorStatus true, and that song
        // appears on the review screen rather than in the my-sounds list.
        assertEquals(true, publishSong(me, "My first song").getJSONObject("response_data").getBoolean("addCensorStatus"));
        publishSong(me, "My second song");

        SoundListActivity sounds = Robolectric.buildActivity(SoundListActivity.class).setup().get();
        MySoundFragment mine = (MySoundFragment) sounds.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The row at adapter position 0 must exist because it is the header row tapped below;
        // getListSize counts data items only, and the header is counted apart by
        // getHeaderLayoutCount.
        FeatureHost.waitFor(() -> mine.adapter.getListSize() == 1 && mine.adapter.getHeaderLayoutCount() == 1
                && !mine.adapter.isLoading() && !mine.refreshLayout.isRefreshing()
                && mine.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, mine.adapter.getListSize());
        assertEquals("Just words", ((DynamicItem) mine.adapter.getItem(0)).getDesc());
        assertEquals(1, mine.adapter.getHeaderLayoutCount());
        // The "under review" header, first of the list's header views.
        Start.tap(FeatureHost.shown(() -> ((ViewGroup) mine.recyclerView.findViewHolderForAdapterPosition(0).itemView).getChildAt(0)));
        // Under Robolectric the tap only records the started intent; the audit screen is then
        // built from that intent by hand.
        Intent opened = shadowOf(sounds).getNextStartedActivity();
        assertEquals(AuditActivity.class.getName(), opened.getComponent().getClassName());

        AuditActivity audit = Robolectric.buildActivity(AuditActivity.class, opened).setup().get();
        AuditFragment review = (AuditFragment) audit.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Each song once, newest first, when the list has asked for its next page and found no more (load state 1).
        FeatureHost.waitFor(() -> review.getViewModel().mLoadState.getValue() != null && review.getViewModel().mLoadState.getValue().first == 1);
        // Two entries, the second upload at index 0 and the first at index 1.
        assertEquals(2, review.adapter.getListSize());
        assertEquals("My first song", ((DynamicItem) review.adapter.getItem(1)).getDesc());
        DynamicItem song = (DynamicItem) review.adapter.getItem(0);
        assertEquals("My second song", song.getDesc());

        // Withdraws through the view model. Both the success toast and the server's list dropping
        // from two songs to one confirm it.
        review.getViewModel().deleteItem(song);
        FeatureHost.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.deleted_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.deleted_success), ShadowToast.getTextOfLatestToast());
        // Asked of the server directly, so the check does not depend on the adapter having
        // refreshed.
        assertEquals(1, FeatureHost.call(me, "action", "bottle.getUserCensorSongs").getJSONArray("response_data").length());

        // Withdrawn already: a second withdrawal is refused.
        review.getViewModel().deleteItem(song);
        // The same item sent again gets the server's refusal as the latest toast.
        FeatureHost.waitFor(() -> "This song is no longer under review".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This song is no longer under review", ShadowToast.getTextOfLatestToast());
    }

    /** A like tapped on a moment far down the list, scrolled into view, shows on that moment's row. */
    @Test
    public void aLikeOnAMomentScrolledIntoViewShowsOnItsRow() throws Exception {
        FeatureHost.begin();
        String me = ArbChatApplication.instance.getToken();
        // Eight text moments, Words 1 to Words 8, so the last one sits far enough down that it has
        // to be scrolled to.
        for (int i = 1; i <= 8; i++) {
            FeatureHost.call(me, "action", "bottle.uploadSong", "desc", "Words " + i);
        }
        SoundListActivity sounds = Robolectric.buildActivity(SoundListActivity.class).setup().get();
        MySoundFragment mine = (MySoundFragment) sounds.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // still(mine) is polled together with the size so the list is not mid-load when the row
        // position is worked out below.
        FeatureHost.waitFor(() -> mine.adapter.getListSize() == 8 && FeatureHost.still(mine));
        // Adapter position of the eighth data item: header count plus index 7, so 8 with one
        // header.
        int last = mine.adapter.getHeaderLayoutCount() + 7;
        mine.recyclerView.scrollToPosition(last);
        // findViewHolderForAdapterPosition stays null until the scrolled row is laid out, which is
        // why the supplier checks it before reaching for the like view.
        Start.tap(FeatureHost.shown(() -> mine.recyclerView.findViewHolderForAdapterPosition(last) == null ? null
                : mine.recyclerView.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.svga_like)));
        // Taken from the same row after the tap; the wait below covers the server round trip
        // before the count reads 1.
        TextView like = mine.recyclerView.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_dynamic_info_like);
        FeatureHost.waitFor(() -> "1".contentEquals(like.getText()));
        assertEquals("1", like.getText().toString());
        // The selected state marks the like as one of mine, beyond the count.
        assertTrue(like.isSelected());
    }

    /** bottle.uploadSong with a recorded take, as SoundBottleUtil.uploadSong sends it (multipart). */
    private static JSONObject publishSong(String token, String desc) throws Exception {
        // Sends the same form parts the app sends. The song part is three bytes typed audio/mp4
        // and named take.m4a, and carrying it is what sets this upload apart from the text-only
        // call.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("action", "bottle.uploadSong")
                .addFormDataPart("token", token).addFormDataPart("desc", desc)
                .addFormDataPart("song", "take.m4a", RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("audio/mp4"))).build();
        // Posts to FeatureHost.BASE + /index.php with a fresh OkHttpClient instead of
        // FeatureHost.call. execute blocks until the answer arrives, and body().string() reads the
        // answer whole.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(FeatureHost.BASE + "/index.php").post(body).build())
                .execute().body().string();
        // A reply that is not a JSON object throws JSONException out of the test.
        return new JSONObject(answer);
    }
}
