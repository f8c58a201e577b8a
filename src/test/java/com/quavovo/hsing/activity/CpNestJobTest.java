package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import apphost.Start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.fragment.WalletCheckFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.cp.entity.GiftInfo;
import com.telletor.cp.entity.NotCPUserRes;
import com.telletor.cp.ui.activity.CPNestActivity;
import com.telletor.cp.ui.activity.CPNestMoreActivity;
import com.telletor.cp.ui.fragment.CPBgFragment;
import com.telletor.cp.ui.fragment.CPCaveFragment;
import com.telletor.cp.ui.fragment.CPGiftFragment;
import com.telletor.cp.ui.fragment.CPNoTFragment;
import com.telletor.cp.ui.fragment.ClockInFragment;
import com.telletor.cp.ui.fragment.RingFragment;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import appserver.TestWallet;

/** A couple made through the app opens its nest from Me → CP, picks a background, clocks in from the chat and ends the couple from the more page. */
@RunWith(RobolectricTestRunner.class)
public class CpNestJobTest {
    private ArbChatApplication app;
    private int me;
    private JSONObject partner;

    /** An earlier test's nest animation, parsed late on a loaded machine, starts its endless loop in this test's first
     *  idle: paused from the start, its frames run only in waitFor's bounded steps (see startedNest). */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void end() {
        FeatureHost.end();
    }

    private static JSONObject nestOnServer(String token, int uid) throws Exception {
        return FeatureHost.call(token, "action", "couple.getCpHouseInfo", "touid", uid).getJSONObject("response_data");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The user (Lina) asks a friend (Sami) with a ring through the courting page, and Sami accepts once the ask has reached the server. */
    private void couple() throws Exception {
        me = FeatureHost.begin();
        app = ArbChatApplication.instance;
        FeatureHost.call(app.getToken(), "action", "user.updateUInfo", "nick", "Lina");
        partner = CoupleJobTest.friend("cp@nest.test");
        FeatureHost.call(partner.getString("token"), "action", "user.updateUInfo", "nick", "Sami");
        TestWallet.setCoins(me, 3000);
        FeatureHost.call(app.getToken(), "action", "mall.buyProduct", "id", 301);
        CoupleJobTest.ask(301);
        FeatureHost.waitFor(() -> FeatureHost.call(app.getToken(), "action", "mall.getMyProduct", "type", 2)
                .getJSONObject("response_data").getJSONArray("products").length() == 0);
        FeatureHost.call(partner.getString("token"), "action", "couple.onAnswerCouple", "from_uid", me, "op_type", 1);
    }

    /** The nest screen the app asked to start last. Its background animation loops without end, and Robolectric's running
     *  choreographer would play its frames forever within one idle: paused, frames run only in waitFor's bounded steps. */
    private CPNestActivity startedNest() {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(CPNestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Me → CP. */
    private CPNestActivity openNest() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onTabClick(3);
        View cp = FeatureHost.shown(() -> main.findViewById(R.id.fragment_me_cp));
        shadowOf(app).clearNextStartedActivities();
        Start.tap(cp);
        return startedNest();
    }

    /** The nest's page once its cave has loaded and shows the right partner. */
    private static View cave(CPNestActivity nest, String rightNick) throws Exception {
        FeatureHost.waitFor(() -> nest.getSupportFragmentManager().findFragmentByTag("CP") != null
                && rightNick.equals(text(nest.getSupportFragmentManager().findFragmentByTag("CP").requireView(), R.id.tvUserNameRight)));
        return nest.getSupportFragmentManager().findFragmentByTag("CP").requireView();
    }

    /** The view once a user sees it: shown with a size. */
    private static <T extends View> T seen(T view) throws Exception {
        FeatureHost.waitFor(() -> FeatureHost.shown(view));
        return view;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void theCoupleSeesItsNestPicksABackgroundAndEndsTheCouple() throws Exception {
        couple();
        TestWallet.setCoins(partner.getInt("uid"), 20);
        FeatureHost.call(partner.getString("token"), "action", "gift.sendPrivateGift", "touid", me, "gid", 1, "num", 2);
        CPNestActivity nest = openNest();
        View page = cave(nest, "Sami");
        assertEquals("Lina", text(page, R.id.tvUserNameLeft));
        // The nest's memories: the gifts the partners gave each other.
        CPGiftFragment memories = (CPGiftFragment) nest.getSupportFragmentManager().findFragmentById(R.id.flContent);
        FeatureHost.waitFor(() -> memories.adapter.getListSize() == 1);
        assertEquals(2, ((GiftInfo) memories.adapter.getItem(0)).gift_num);

        // The edit button opens the backgrounds; the second is chosen and saved for both partners.
        Start.tap(seen(page.findViewById(R.id.ivEdit)));
        CPBgFragment[] backgrounds = new CPBgFragment[1];
        FeatureHost.waitFor(() -> {
            for (Object fragment : nest.getSupportFragmentManager().getFragments()) {
                backgrounds[0] = fragment instanceof CPBgFragment ? (CPBgFragment) fragment : backgrounds[0];
            }
            return backgrounds[0] != null && backgrounds[0].adapter.getListSize() == 2
                    && !backgrounds[0].adapter.isLoading() && !backgrounds[0].refreshLayout.isRefreshing();
        });
        Start.tap(FeatureHost.shown(() -> backgrounds[0].recyclerView.findViewHolderForAdapterPosition(1) == null ? null
                : backgrounds[0].recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_buy)));
        Start.tap(seen(((CPCaveFragment) nest.getSupportFragmentManager().findFragmentByTag("CP")).getIvSaveBg()));
        FeatureHost.waitFor(() -> !backgrounds[0].isAdded() && "assets://svga/cp/cp_line.svga".equals(
                nestOnServer(partner.getString("token"), partner.getInt("uid")).getString("cp_house_bg")));
        assertEquals("assets://svga/cp/cp_line.svga", nestOnServer(partner.getString("token"), partner.getInt("uid")).getString("cp_house_bg"));

        // The help item of the couple's own nest opens the more page, where the user ends the couple at once, for coins.
        CPNestMoreActivity morePage = endAtOnce(nest);
        FeatureHost.waitFor(() -> morePage.isFinishing() && nestOnServer(app.getToken(), me).getInt("cp_id") == 0);
        assertEquals(0, nestOnServer(app.getToken(), me).getInt("cp_id"));
        assertEquals(0, TestWallet.coins(me));
        assertEquals(Activity.RESULT_OK, shadowOf(morePage).getResultCode());
        shadowOf(nest).receiveResult(morePage.getIntent(), Activity.RESULT_OK, null);
        assertTrue(nest.isFinishing());
    }

    /** The nest's help item → the more page → "end the couple" → the confirm dialog's "at once". */
    private CPNestMoreActivity endAtOnce(CPNestActivity nest) throws Exception {
        // The menu comes back once a background page has closed.
        ActionMenuView menu = nest.findViewById(R.id.action);
        FeatureHost.waitFor(() -> menu.getMenu().findItem(R.id.action_desc) != null);
        menu.getMenu().performIdentifierAction(R.id.action_desc, 0);
        Intent more = shadowOf(nest).getNextStartedActivityForResult().intent;
        assertEquals(CPNestMoreActivity.class.getName(), more.getComponent().getClassName());
        CPNestMoreActivity morePage = Robolectric.buildActivity(CPNestMoreActivity.class, more).setup().get();
        Start.tap(seen(morePage.findViewById(R.id.tvDissolveCp)));
        Start.tap(FeatureHost.shown(() -> latestConfirm() == null ? null : latestConfirm().positiveButton));
        return morePage;
    }

    private static RcConfirmDialog latestConfirm() {
        RcConfirmDialog confirm = null;
        for (Object dialog : ShadowDialog.getShownDialogs()) {
            confirm = dialog instanceof RcConfirmDialog ? (RcConfirmDialog) dialog : confirm;
        }
        return confirm;
    }

    /** The ring cabinet lists the pair's rings; using another one makes it the couple's ring, and the cabinet closes. */
    @Test
    public void anotherRingOfThePairIsWornFromTheRingCabinet() throws Exception {
        couple();
        TestWallet.setCoins(me, 9000);
        FeatureHost.call(app.getToken(), "action", "mall.buyProduct", "id", 302);
        CPNestActivity nest = openNest();
        Start.tap(seen(cave(nest, "Sami").findViewById(R.id.tvRingAction)));
        RingFragment[] cabinet = new RingFragment[1];
        FeatureHost.waitFor(() -> {
            for (Object fragment : nest.getSupportFragmentManager().getFragments()) {
                cabinet[0] = fragment instanceof RingFragment ? (RingFragment) fragment : cabinet[0];
            }
            return cabinet[0] != null && cabinet[0].getAdapter().getListSize() == 2;
        });
        RecyclerView list = cabinet[0].requireView().findViewById(R.id.recyclerview);
        Start.tap(FeatureHost.shown(() -> list.findViewHolderForAdapterPosition(1) == null ? null
                : list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvAction)));
        FeatureHost.waitFor(() -> !cabinet[0].isAdded()
                && nestOnServer(partner.getString("token"), partner.getInt("uid")).getJSONObject("ring_info").getInt("id") == 302);
        assertEquals(302, nestOnServer(partner.getString("token"), partner.getInt("uid")).getJSONObject("ring_info").getInt("id"));
    }

    /** Ending at once without the coins it costs opens the wallet check, and the couple stays. */
    @Test
    public void endingAtOnceWithoutTheCoinsOpensTheWalletCheck() throws Exception {
        couple();
        TestWallet.setCoins(me, 999);
        CPNestActivity nest = openNest();
        cave(nest, "Sami");
        CPNestMoreActivity morePage = endAtOnce(nest);
        FeatureHost.waitFor(() -> morePage.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WalletCheckFragment));
        assertTrue(!morePage.isFinishing());
        assertEquals(partner.getInt("uid"), nestOnServer(app.getToken(), me).getInt("cp_uid"));
        assertEquals(999, TestWallet.coins(me));
    }

    /** The partner's ask to end the couple reaches the chat as a card; the user agrees in its dialog, and the couple ends. */
    @Test
    public void thePartnersAskToEndTheCoupleIsAgreedInTheChat() throws Exception {
        couple();
        PrivateChatFragment talk = openChat();
        // Sami asks on their phone, which sends the user the card (as ImUtil.sendCpAnswerMessage does).
        JSONObject asked = FeatureHost.call(partner.getString("token"), "action", "couple.onCancelCouple", "couple_uid", me,
                "cancel_type", 0).getJSONObject("response_data");
        V2TIMMessageManager im = V2TIMManager.getMessageManager();
        byte[] data = new JSONObject().put("ret", 0).put("ask_id", asked.getInt("ask_id")).toString().getBytes("UTF-8");
        im.deliverFrom(String.valueOf(partner.getInt("uid")), im.createCustomMessage(data, new JSONObject().put("type", 602).toString(), null),
                String.valueOf(me), null);
        FeatureHost.waitFor(() -> lastCard(talk) != null && talk.userInfo != null);
        V2TIMMessage card = last(talk);
        TextView answer = laidOut(talk.recyclerView).findViewHolderForAdapterPosition(talk.adapter.getData().size() - 1)
                .itemView.findViewById(R.id.tv_disconnect_three);
        assertTrue(answer.isEnabled());
        Start.tap(answer);
        Start.tap(FeatureHost.shown(() -> latestConfirm() == null ? null : latestConfirm().positiveButton));
        FeatureHost.waitFor(() -> card.getLocalCustomInt() == 1 && nestOnServer(app.getToken(), me).getInt("cp_id") == 0);
        assertEquals(0, nestOnServer(app.getToken(), me).getInt("cp_id"));
        assertEquals(0, nestOnServer(partner.getString("token"), partner.getInt("uid")).getInt("cp_id"));
    }

    private ActivityController<PrivateChatActivity> chatScreen;

    /** The user's chat with the partner, with IM logged in as a start's silent login does it. */
    private PrivateChatFragment openChat() throws Exception {
        FeatureHost.applyArea();
        EventBus.getInstance().startDispatching();
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        FeatureHost.waitFor(() -> ImUtil.getInstance().loggedIn);
        ShadowChoreographer.setPaused(true);
        PrivateChatActivity.start(app, partner.getInt("uid"));
        chatScreen = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(app).getNextStartedActivity());
        PrivateChatActivity chat = chatScreen.setup().get();
        return (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    private static V2TIMMessage last(PrivateChatFragment talk) {
        List<?> messages = talk.adapter.getData();
        return messages.isEmpty() ? null : (V2TIMMessage) messages.get(messages.size() - 1);
    }

    /** The clock-in card last in the chat, or null. */
    private static JSONObject lastCard(PrivateChatFragment talk) throws Exception {
        V2TIMMessage last = last(talk);
        return last == null || last.getCustomElem() == null ? null : new JSONObject(new String(last.getCustomElem().getData(), "UTF-8"));
    }

    /** The partner clocks in on their phone, which sends the user the clock-in card (as ImUtil.sendClockInMessage does); the card's button. */
    private TextView partnerClocksIn(PrivateChatFragment talk) throws Exception {
        JSONObject done = FeatureHost.call(partner.getString("token"), "action", "couple.clockInTask").getJSONObject("response_data");
        V2TIMMessageManager im = V2TIMManager.getMessageManager();
        String desc = new JSONObject().put("type", 600).put("text", done.getJSONObject("desc").getString("text")).toString();
        im.deliverFrom(String.valueOf(partner.getInt("uid")), im.createCustomMessage(done.getJSONObject("data").toString().getBytes("UTF-8"), desc, null),
                String.valueOf(me), null);
        FeatureHost.waitFor(() -> lastCard(talk) != null);
        return laidOut(talk.recyclerView).findViewHolderForAdapterPosition(talk.adapter.getData().size() - 1).itemView.findViewById(R.id.tv_sigin);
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

    /** The partner's clock-in card lets the user clock in too: both count towards the nest's sweetness, and the partner hears of it. */
    @Test
    public void theUserClocksInFromThePartnersCard() throws Exception {
        couple();
        PrivateChatFragment talk = openChat();
        TextView clockIn = partnerClocksIn(talk);
        V2TIMMessage card = last(talk);
        assertTrue(clockIn.isEnabled());
        List<String> dialogs = clockInDialogs(talk);
        Start.tap(clockIn);
        FeatureHost.waitFor(() -> last(talk) != card && !dialogs.isEmpty());

        assertEquals(1, lastCard(talk).getInt("cart_status"));
        assertEquals(List.of(app.getString(lastCard(talk).getInt("time_slot") == 1 ? R.string.am_check_in : R.string.pm_check_in)), dialogs);
        assertTrue(!clockIn.isEnabled());
        assertEquals(520 + 2 * 10, nestOnServer(partner.getString("token"), partner.getInt("uid")).getInt("sweet_value"));
    }

    /** The user taps the partner's card and leaves the chat before the answer comes: the clock-in still counts, and the app does not crash. */
    @Test
    public void theUserLeavesTheChatBeforeTheClockInIsAnswered() throws Exception {
        couple();
        PrivateChatFragment talk = openChat();
        TextView clockIn = partnerClocksIn(talk);
        Start.tap(clockIn);
        talk.requireActivity().finish();
        chatScreen.pause().stop().destroy();
        FeatureHost.waitFor(() -> !clockIn.isEnabled());

        assertEquals(520 + 2 * 10, nestOnServer(partner.getString("token"), partner.getInt("uid")).getInt("sweet_value"));
    }

    /** The half day's first clock-in starts from the chat's clock-in bar, which the couple's reminder shows; the chat's ring store is the partner's. */
    @Test
    public void theFirstClockInStartsFromTheChatsBar() throws Exception {
        couple();
        PrivateChatFragment talk = openChat();
        Start.tap(FeatureHost.shown(() -> talk.clockInView));
        FeatureHost.waitFor(() -> lastCard(talk) != null && talk.clockInView.getVisibility() == View.GONE);

        assertEquals(0, lastCard(talk).getInt("cart_status"));
        assertEquals(520 + 10, nestOnServer(partner.getString("token"), partner.getInt("uid")).getInt("sweet_value"));
        Toolbar bar = ((PrivateChatActivity) talk.requireActivity()).getToolbar();
        View ringStore = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageView && bar.getChildAt(i).hasOnClickListeners()) {
                ringStore = bar.getChildAt(i); // the last button: the more button comes first
            }
        }
        Start.tap(ringStore);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(RingStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(partner.getInt("uid"), store.getIntExtra("param_uid", 0));
    }

    /** A half day's second clock-in (the user clocked in on another phone) is refused: the card's button turns off, and no dialog or message follows. */
    @Test
    public void aSecondClockInInTheSameHalfDayIsRefused() throws Exception {
        couple();
        PrivateChatFragment talk = openChat();
        TextView clockIn = partnerClocksIn(talk);
        V2TIMMessage card = last(talk);
        FeatureHost.call(app.getToken(), "action", "couple.clockInTask");
        List<String> dialogs = clockInDialogs(talk);
        Start.tap(clockIn);
        FeatureHost.waitFor(() -> !clockIn.isEnabled());

        assertEquals(List.of(), dialogs);
        assertEquals(card, last(talk));
        assertEquals(1, card.getLocalCustomInt());
    }

    /** Without a couple, Me → CP offers the friends the user may ask instead of a nest. */
    @Test
    public void aUserWithoutACoupleIsOfferedTheirFriends() throws Exception {
        me = FeatureHost.begin();
        app = ArbChatApplication.instance;
        int friend = CoupleJobTest.friend("single@nest.test").getInt("uid");
        CPNestActivity nest = openNest();
        FeatureHost.waitFor(() -> nest.getSupportFragmentManager().findFragmentByTag("not") != null
                && ((CPNoTFragment) nest.getSupportFragmentManager().findFragmentByTag("not")).adapter.getListSize() > 0);
        CPNoTFragment page = (CPNoTFragment) nest.getSupportFragmentManager().findFragmentByTag("not");
        assertEquals(1, page.adapter.getListSize());
        assertEquals(friend, ((NotCPUserRes.UserInfo) page.adapter.getItem(0)).fuid);
        assertFalse(page.notUserDescView.isShown()); // no "No suitable friends" over the friend list
        FeatureHost.waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null); // the friend's row shows
    }

    /** Another couple's nest (as a profile opens it) shows the pair, and its help item opens the nest's rules page rather than the couple's more page. */
    @Test
    public void aVisitorOfAnotherCouplesNestGetsItsRulesPage() throws Exception {
        me = FeatureHost.begin();
        app = ArbChatApplication.instance;
        JSONObject lina = FeatureHost.signUp("lina@nest.test"), sami = FeatureHost.signUp("sami@nest.test");
        FeatureHost.call(sami.getString("token"), "action", "user.updateUInfo", "nick", "Sami");
        FeatureHost.call(lina.getString("token"), "action", "user.subcribe", "touid", sami.getInt("uid"));
        FeatureHost.call(sami.getString("token"), "action", "user.subcribe", "touid", lina.getInt("uid"));
        TestWallet.setCoins(lina.getInt("uid"), 2000);
        FeatureHost.call(lina.getString("token"), "action", "mall.buyProduct", "id", 301);
        FeatureHost.call(lina.getString("token"), "action", "couple.onAskCouple", "target_uid", sami.getInt("uid"), "ring_id", 301);
        FeatureHost.call(sami.getString("token"), "action", "couple.onAnswerCouple", "from_uid", lina.getInt("uid"), "op_type", 1);

        CPNestActivity.Companion.start(app, lina.getInt("uid"));
        CPNestActivity nest = startedNest();
        cave(nest, "Sami");
        ((ActionMenuView) nest.findViewById(R.id.action)).getMenu().performIdentifierAction(R.id.action_desc, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Constants.cpAnniversaryRuleUrl, opened.getStringExtra("base_webview_url"));
    }
}
