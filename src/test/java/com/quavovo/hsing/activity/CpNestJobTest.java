package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.cp.ui.activity.CPNestActivity;
import com.telletor.cp.ui.activity.CPNestMoreActivity;
import com.telletor.cp.ui.fragment.CPBgFragment;
import com.telletor.cp.ui.fragment.CPCaveFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import appserver.TestWallet;

/** Job 48: a couple made through the app opens its nest from Me → CP, picks a background, and ends the couple from the more page. */
@RunWith(RobolectricTestRunner.class)
public class CpNestJobTest {
    private ArbChatApplication app;
    private int me;
    private JSONObject partner;

    @After
    public void end() {
        FeatureHost.end();
    }

    /** The user (Lina) asks a friend (Sami) with a ring through the courting page, and Sami accepts. */
    private void couple() throws Exception {
        me = FeatureHost.begin();
        app = ArbChatApplication.instance;
        FeatureHost.call(app.getToken(), "action", "user.updateUInfo", "nick", "Lina");
        partner = CoupleJobTest.friend("cp@nest.test");
        FeatureHost.call(partner.getString("token"), "action", "user.updateUInfo", "nick", "Sami");
        TestWallet.setCoins(me, 2000);
        FeatureHost.call(app.getToken(), "action", "mall.buyProduct", "id", 301);
        CoupleJobTest.ask(301);
        FeatureHost.call(partner.getString("token"), "action", "couple.onAnswerCouple", "from_uid", me, "op_type", 1);
    }

    /** Me → CP: the nest, loaded. Its background animation loops without end, so frames run only in settle's bounded steps. */
    private CPNestActivity openNest() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClick(3);
        FeatureHost.settle();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.fragment_me_cp).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ShadowChoreographer.setPaused(true);
        CPNestActivity nest = Robolectric.buildActivity(CPNestActivity.class, opened).setup().get();
        FeatureHost.settle();
        return nest;
    }

    private static JSONObject nestOnServer(String token, int uid) throws Exception {
        return FeatureHost.call(token, "action", "couple.getCpHouseInfo", "touid", uid).getJSONObject("response_data");
    }

    @Test
    public void theCoupleSeesItsNestPicksABackgroundAndEndsTheCouple() throws Exception {
        couple();
        CPNestActivity nest = openNest();
        CPCaveFragment cave = (CPCaveFragment) nest.getSupportFragmentManager().findFragmentByTag("CP");
        View page = cave.requireView();
        assertEquals("Lina", ((TextView) page.findViewById(R.id.tvUserNameLeft)).getText().toString());
        assertEquals("Sami", ((TextView) page.findViewById(R.id.tvUserNameRight)).getText().toString());

        // The edit button opens the backgrounds; the second is chosen and saved for both partners.
        page.findViewById(R.id.ivEdit).performClick();
        FeatureHost.settle();
        CPBgFragment backgrounds = null;
        for (Object fragment : nest.getSupportFragmentManager().getFragments()) {
            backgrounds = fragment instanceof CPBgFragment ? (CPBgFragment) fragment : backgrounds;
        }
        RecyclerView list = backgrounds.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_buy).performClick();
        cave.getIvSaveBg().performClick();
        FeatureHost.settle();
        assertEquals("assets://svga/cp/cp_line.svga", nestOnServer(partner.getString("token"), partner.getInt("uid")).getString("cp_house_bg"));
        assertTrue(backgrounds.isRemoving() || !backgrounds.isAdded());

        // The help item of the couple's own nest opens the more page, where the user ends the couple at once.
        ((ActionMenuView) nest.findViewById(R.id.action)).getMenu().performIdentifierAction(R.id.action_desc, 0);
        Intent more = shadowOf(nest).getNextStartedActivityForResult().intent;
        CPNestMoreActivity morePage = Robolectric.buildActivity(CPNestMoreActivity.class, more).setup().get();
        morePage.findViewById(R.id.tvDissolveCp).performClick();
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        FeatureHost.settle();
        assertEquals(0, nestOnServer(app.getToken(), me).getInt("cp_id"));
        assertTrue(morePage.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(morePage).getResultCode());
        shadowOf(nest).receiveResult(more, Activity.RESULT_OK, null);
        assertTrue(nest.isFinishing());
    }
}
