package com.quavovo.hsing.activity;

import static com.telletor.FeatureHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.FeatureHost;
import com.telletor.ar.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.TestWallet;

/** The space of a user who has a couple opens, as an avatar opens it, and shows the couple's card and "My cp". */
@RunWith(RobolectricTestRunner.class)
public class CoupleSpaceJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    @Test
    public void theSpaceOfAUserWithACoupleShowsTheCoupleCardAndItsFigures() throws Exception {
        FeatureHost.begin();
        // Two other users become a couple on their own phones: one buys a ring and asks, the other accepts.
        JSONObject asker = FeatureHost.signUp("asker@couple-space.test");
        JSONObject partner = FeatureHost.signUp("partner@couple-space.test");
        TestWallet.setCoins(asker.getInt("uid"), 3000);
        FeatureHost.call(asker.getString("token"), "action", "mall.buyProduct", "id", 301);
        FeatureHost.call(asker.getString("token"), "action", "couple.onAskCouple", "target_uid", partner.getInt("uid"), "ring_id", 301);
        FeatureHost.call(partner.getString("token"), "action", "couple.onAnswerCouple", "from_uid", asker.getInt("uid"), "op_type", 1);

        ArbChatApplication app = ArbChatApplication.instance;
        UserSpaceActivity.openSpace(app, asker.getInt("uid"));
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        RelativeLayout cp = space.findViewById(R.id.rl_cp);
        waitFor(() -> cp.getChildCount() == 1 && cp.getChildAt(0).findViewById(R.id.riv_user_avater) != null);
        // "My cp": the nest's figures, a new couple's first day, level and place of the month.
        waitFor(() -> space.findViewById(R.id.tv_cp_days) != null && space.findViewById(R.id.tv_cp_days).isShown());
        assertEquals("1", ((TextView) space.findViewById(R.id.tv_cp_days)).getText().toString());
        assertEquals("1", ((TextView) space.findViewById(R.id.tv_cp_level)).getText().toString());
        assertEquals("1", ((TextView) space.findViewById(R.id.tv_cp_rank)).getText().toString());
    }
}
