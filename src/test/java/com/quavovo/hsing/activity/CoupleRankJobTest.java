package com.quavovo.hsing.activity;

import static com.telletor.FeatureHost.waitFor;
import static com.telletor.FeatureHost.withText;
import static org.robolectric.Shadows.shadowOf;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.rank.ui.activity.RankingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import appserver.TestWallet;

/** A couple that has given each other no gifts yet sees itself on the couples' ranking, with its sweetness. */
@RunWith(RobolectricTestRunner.class)
public class CoupleRankJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void aNewCoupleIsOnTheCoupleRanking() throws Exception {
        int me = FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        FeatureHost.call(app.getToken(), "action", "user.updateUInfo", "nick", "Lina");
        JSONObject partner = CoupleJobTest.friend("cp@rank.test");
        TestWallet.setCoins(me, 2000);
        FeatureHost.call(app.getToken(), "action", "mall.buyProduct", "id", 301);
        FeatureHost.call(app.getToken(), "action", "couple.onAskCouple", "target_uid", partner.getInt("uid"), "ring_id", 301);
        FeatureHost.call(partner.getString("token"), "action", "couple.onAnswerCouple", "from_uid", me, "op_type", 1);

        // The CP cave's rank icon opens the rankings on the couples' page. Its podium shimmers without end, which
        // Robolectric's running choreographer would play forever within one idle: paused, frames run in waitFor's steps.
        RankingActivity.start4(app, 4);
        ShadowChoreographer.setPaused(true);
        RankingActivity ranks = Robolectric.buildActivity(RankingActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        waitFor(() -> withText(ranks.getWindow().getDecorView(), "Lina") != null
                && withText(ranks.getWindow().getDecorView(), "520") != null);
    }
}
