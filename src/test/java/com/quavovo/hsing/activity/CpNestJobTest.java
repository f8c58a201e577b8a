package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.cp.ui.activity.CPNestActivity;
import com.telletor.cp.ui.activity.CPNestMoreActivity;
import com.telletor.cp.ui.fragment.CPBgFragment;
import com.telletor.cp.entity.NotCPUserRes;
import com.telletor.cp.ui.fragment.CPCaveFragment;
import com.telletor.cp.ui.fragment.CPNoTFragment;
import com.telletor.cp.ui.fragment.ClockInFragment;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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

    /** The user's chat with the partner, with IM logged in as a start's silent login does it. */
    private PrivateChatFragment openChat() throws Exception {
        FeatureHost.applyArea();
        EventBus.getInstance().startDispatching();
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        for (int i = 0; i < 10 && !ImUtil.getInstance().loggedIn; i++) {
            FeatureHost.settle();
        }
        ShadowChoreographer.setPaused(true);
        PrivateChatActivity.start(app, partner.getInt("uid"));
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        FeatureHost.settle();
        return (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    /** The partner clocks in on their phone, which sends the user the clock-in card (as ImUtil.sendClockInMessage does); the card's row. */
    private View partnerClocksIn(PrivateChatFragment talk) throws Exception {
        JSONObject done = FeatureHost.call(partner.getString("token"), "action", "couple.clockInTask").getJSONObject("response_data");
        V2TIMMessageManager im = V2TIMManager.getMessageManager();
        String desc = new JSONObject().put("type", 600).put("text", done.getJSONObject("desc").getString("text")).toString();
        im.deliverFrom(String.valueOf(partner.getInt("uid")), im.createCustomMessage(done.getJSONObject("data").toString().getBytes("UTF-8"), desc, null),
                String.valueOf(me), null);
        FeatureHost.settle();
        RecyclerView list = talk.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(talk.adapter.getData().size() - 1).itemView;
    }

    /** The titles of the clock-in dialogs the chat shows from now on (each closes when its animation ends). */
    private static List<String> clockInDialogs(PrivateChatFragment talk) {
        List<String> titles = new ArrayList<>();
        talk.getParentFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                if (fragment instanceof ClockInFragment) {
                    titles.add(((ClockInFragment) fragment).titleView.getText().toString());
                }
            }
        }, false);
        return titles;
    }

    private static JSONObject lastSent(PrivateChatFragment talk) throws Exception {
        V2TIMMessage last = (V2TIMMessage) talk.adapter.getData().get(talk.adapter.getData().size() - 1);
        return new JSONObject(new String(last.getCustomElem().getData(), "UTF-8"));
    }

    /** The partner's clock-in card lets the user clock in too: both count towards the nest's sweetness, and the partner hears of it. */
    @Test
    public void theUserClocksInFromThePartnersCard() throws Exception {
        couple();
        PrivateChatFragment talk = openChat();
        TextView clockIn = partnerClocksIn(talk).findViewById(R.id.tv_sigin);
        assertTrue(clockIn.isEnabled());
        List<String> dialogs = clockInDialogs(talk);
        clockIn.performClick();
        FeatureHost.settle();

        assertEquals(520 + 2 * 10, nestOnServer(partner.getString("token"), partner.getInt("uid")).getInt("sweet_value"));
        assertEquals(1, lastSent(talk).getInt("cart_status"));
        assertTrue(!clockIn.isEnabled());
        assertEquals(List.of(app.getString(lastSent(talk).getInt("time_slot") == 1 ? R.string.am_check_in : R.string.pm_check_in)), dialogs);
    }

    /** A half day's second clock-in (the user clocked in on another phone) is refused: the card's button turns off, and no dialog or message follows. */
    @Test
    public void aSecondClockInInTheSameHalfDayIsRefused() throws Exception {
        couple();
        PrivateChatFragment talk = openChat();
        TextView clockIn = partnerClocksIn(talk).findViewById(R.id.tv_sigin);
        FeatureHost.call(app.getToken(), "action", "couple.clockInTask");
        int messages = talk.adapter.getData().size();
        List<String> dialogs = clockInDialogs(talk);
        clockIn.performClick();
        FeatureHost.settle();

        assertTrue(!clockIn.isEnabled());
        assertEquals(List.of(), dialogs);
        assertEquals(messages, talk.adapter.getData().size());
        assertEquals(1, ((V2TIMMessage) talk.adapter.getData().get(messages - 1)).getLocalCustomInt());
    }

    /** Without a couple, Me → CP offers the friends the user may ask instead of a nest. */
    @Test
    public void aUserWithoutACoupleIsOfferedTheirFriends() throws Exception {
        me = FeatureHost.begin();
        app = ArbChatApplication.instance;
        int friend = CoupleJobTest.friend("single@nest.test").getInt("uid");
        CPNestActivity nest = openNest();
        CPNoTFragment page = (CPNoTFragment) nest.getSupportFragmentManager().findFragmentByTag("not");
        assertEquals(1, page.adapter.getListSize());
        assertEquals(friend, ((NotCPUserRes.UserInfo) page.adapter.getItem(0)).fuid);
    }

    /** Another couple's nest (as a profile opens it) shows the pair, and its help item opens the nest's rules page rather than the couple's more page. */
    @Test
    public void aVisitorOfAnotherCouplesNestGetsItsRulesPage() throws Exception {
        me = FeatureHost.begin();
        app = ArbChatApplication.instance;
        JSONObject lina = FeatureHost.signUp("lina@nest.test"), sami = FeatureHost.signUp("sami@nest.test");
        FeatureHost.call(lina.getString("token"), "action", "user.updateUInfo", "nick", "Lina");
        FeatureHost.call(lina.getString("token"), "action", "user.subcribe", "touid", sami.getInt("uid"));
        FeatureHost.call(sami.getString("token"), "action", "user.subcribe", "touid", lina.getInt("uid"));
        TestWallet.setCoins(lina.getInt("uid"), 2000);
        FeatureHost.call(lina.getString("token"), "action", "mall.buyProduct", "id", 301);
        FeatureHost.call(lina.getString("token"), "action", "couple.onAskCouple", "target_uid", sami.getInt("uid"), "ring_id", 301);
        FeatureHost.call(sami.getString("token"), "action", "couple.onAnswerCouple", "from_uid", lina.getInt("uid"), "op_type", 1);

        CPNestActivity.Companion.start(app, lina.getInt("uid"));
        ShadowChoreographer.setPaused(true);
        CPNestActivity nest = Robolectric.buildActivity(CPNestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        FeatureHost.settle();
        View page = nest.getSupportFragmentManager().findFragmentByTag("CP").requireView();
        assertEquals("Lina", ((TextView) page.findViewById(R.id.tvUserNameLeft)).getText().toString());

        ((ActionMenuView) nest.findViewById(R.id.action)).getMenu().performIdentifierAction(R.id.action_desc, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Constants.cpAnniversaryRuleUrl, opened.getStringExtra("base_webview_url"));
    }
}
