/*
 * Sets the signed-in user's coins in the test wallet, sends song gifts through the test host, then
 * opens the moment's gift ranking and reads both its view model and its rank text. The first send
 * stays within the balance and goes through. The second goes beyond the balance and is refused. So
 * only the paid gifts count toward the sender's score.
 */
package com.telletor.dynamic.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.dynamic.entity.GiftRankRes;
import com.telletor.dynamic.ui.activity.GiftRankingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.TestWallet;

/** Gifts sent to a moment are paid from the sender's coins and rank the sender on the moment's gift ranking. */
@RunWith(RobolectricTestRunner.class)
public class GiftRankingJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aSenderRanksByTheCoinsTheirGiftsCost() throws Exception {
        // The begin call returns the signed-in user's uid, later expected at the top of the
        // ranking.
        int me = FeatureHost.begin();
        String token = ArbChatApplication.instance.getToken();
        JSONObject singer = FeatureHost.signUp("singer@feature.test");
        int usid = FeatureHost.call(singer.getString("token"), "action", "bottle.uploadSong", "desc", "Evening song")
                .getJSONObject("response_data").getInt("id");
        // With 25 coins, two roses cost 20 and leave 5.
        TestWallet.setCoins(me, 25);
        // Two roses (10 coins each); a third is more than the 5 coins left.
        FeatureHost.call(token, "action", "gift.sendSongGift", "usid", usid, "gid", 1, "num", 2);
        JSONObject refused = FeatureHost.call(token, "action", "gift.sendSongGift", "usid", usid, "gid", 1, "num", 1);
        // The third rose would cost 10, more than the 5 left, so the server returns this error and
        // the balance stays at 5.
        assertEquals("Not enough coins", refused.getJSONObject("response_status").getString("error"));
        assertEquals(5, TestWallet.coins(me));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftRankingActivity.class)
                .putExtra("param_usid", usid).putExtra("param_uid", singer.getInt("uid"));
        GiftRankingActivity screen = Robolectric.buildActivity(GiftRankingActivity.class, intent).setup().get();
        // Waits until the result has loaded and the rank view shows 1, so both the data and the
        // screen are checked after loading.
        FeatureHost.waitFor(() -> screen.viewModel.getRankResult().getValue() != null
                && "1".equals(((TextView) screen.findViewById(R.id.tvRank)).getText().toString()));
        // The rank result holds a pair, and its second part is the parsed ranking.
        GiftRankRes rank = screen.viewModel.getRankResult().getValue().second;
        assertEquals(1, rank.senders);
        assertEquals(me, rank.rank_list.get(0).uid);
        // The score is the 20 coins the two roses cost; the refused rose adds nothing.
        assertEquals(20, rank.rank_list.get(0).score);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvRank)).getText().toString());
    }
}
