package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.views.EditItem;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apphost.Start;
import appserver.TestWallet;

/** A private chat: a text and then a second go out over IM and the reply and a gift from the other user show, a gift from the panel is paid for, the more menu blocks the user. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatJobTest {

    @After
    public void end() {
        FeatureHost.end();
        // The wallet balance that the app caches (GiftManager) was this test's user's; later tests sign in anew.
        GiftManager.getInstance().balance = 0;
    }

    /** The area's settings and the app's own login of the account (as a start's silent login), which logs IM in. */
    private static void logIn(int me) throws Exception {
        FeatureHost.applyArea();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        LoginLogoutUtil.login(null, null, 7, "me@feature.test", "");
        FeatureHost.waitFor(() -> ImUtil.getInstance().loggedIn && String.valueOf(me).equals(V2TIMManager.getInstance().getLoginUser()));
    }

    private static V2TIMMessage last(PrivateChatFragment talk) {
        return (V2TIMMessage) talk.adapter.getData().get(talk.adapter.getData().size() - 1);
    }

    /** The last message's text, once the chat lists one. */
    private static String lastText(PrivateChatFragment talk) {
        return talk.adapter.getData().isEmpty() || last(talk).getTextElem() == null ? null : last(talk).getTextElem().getText();
    }

    @Test
    public void aTextGoesOutTheReplyShowsAGiftIsPaidForAndTheUserIsBlocked() throws Exception {
        int me = FeatureHost.begin();
        ArbChatApplication app = ArbChatApplication.instance;
        String token = app.cachedToken;
        JSONObject friendLogin = FeatureHost.signUp("friend@chat.test");
        int friend = friendLogin.getInt("uid");
        logIn(me);
        token = app.getToken();
        TestWallet.setCoins(me, 100);

        PrivateChatActivity.start(app, friend);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        PrivateChatFragment talk = (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);

        Start.type(FeatureHost.shown(() -> ((EditItem) chat.findViewById(R.id.chat_bottombar_edit)).getEditText()), "Hello there");
        Start.tap(chat.findViewById(R.id.chat_bottombar_action));
        FeatureHost.waitFor(() -> "Hello there".equals(lastText(talk)) && last(talk).getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
        assertEquals("Hello there", last(talk).getTextElem().getText());
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC, last(talk).getStatus());
        // A second text: the send folded the box into the input tip, which brings it back.
        Start.tap(chat.findViewById(R.id.tv_send_entrance));
        Start.type(((EditItem) chat.findViewById(R.id.chat_bottombar_edit)).getEditText(), "Are you there?");
        Start.tap(chat.findViewById(R.id.chat_bottombar_action));
        FeatureHost.waitFor(() -> "Are you there?".equals(lastText(talk)) && last(talk).getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC);
        assertEquals("Are you there?", last(talk).getTextElem().getText());
        V2TIMMessageManager im = V2TIMManager.getMessageManager();
        im.deliverFrom(String.valueOf(friend), im.createTextMessage("Hi, welcome"), String.valueOf(me), null);
        FeatureHost.waitFor(() -> "Hi, welcome".equals(lastText(talk)));
        assertEquals("Hi, welcome", last(talk).getTextElem().getText());
        // The friend's gift reaches this chat as his, with its line.
        TestWallet.setCoins(friend, 100);
        FeatureHost.call(friendLogin.getString("token"), "action", "gift.sendPrivateGift", "touid", me, "num", 1, "gid", FeatureHost.call(
                token, "action", "gift.getGiftList", "kind", 1).getJSONObject("response_data").getJSONArray("pay").getJSONObject(0).getInt("id"));
        FeatureHost.waitFor(() -> last(talk).getCustomElem() != null && String.valueOf(friend).equals(last(talk).getSender())
                && FeatureHost.withText(talk.requireView(), app.getString(R.string.send_to_you)) != null);

        Start.tap(chat.findViewById(R.id.chat_bottombar_gift_cb));
        // The panel's wallet fetch answers before a send can pay.
        FeatureHost.waitFor(() -> talk.giftPopWindow != null && GiftManager.getInstance().balance == 100);
        JSONObject gifts = FeatureHost.call(token, "action", "gift.getGiftList", "kind", 1);
        GiftResInfo list = new Gson().fromJson(gifts.getJSONObject("response_data").toString(), GiftResInfo.class);
        talk.giftPopWindow.selectGift(list.pay.get(0));
        Start.tap(FeatureHost.shown(() -> talk.giftPopWindow.getContentView().findViewById(R.id.bottom_layout_send_gift_tv)));
        FeatureHost.waitFor(() -> last(talk).getCustomElem() != null && last(talk).getCustomElem().getDescription().contains("201")
                && FeatureHost.call(app.getToken(), "action", "wallet.getWalletInfo").getJSONObject("response_data").getInt("balance") == 100 - list.pay.get(0).price);
        assertEquals(100 - list.pay.get(0).price,
                FeatureHost.call(token, "action", "wallet.getWalletInfo").getJSONObject("response_data").getInt("balance"));
        assertEquals(1, FeatureHost.call(token, "action", "gift.getSomeUserGiftMap", "touid", friend, "page", 1)
                .getJSONObject("response_data").getInt("count"));
        assertTrue(last(talk).getCustomElem().getDescription().contains("201"));

        Toolbar bar = chat.getToolbar();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageView && bar.getChildAt(i).hasOnClickListeners()) {
                Start.tap(bar.getChildAt(i)); // the more button
            }
        }
        Start.tap(FeatureHost.shown(() -> ((ListView) chat.moreDialog.findViewById(R.id.list_dialog_lv)).getChildAt(2)));
        FeatureHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RcConfirmDialog); // once the row has shown pressed
        Start.tap(FeatureHost.shown(() -> ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton));
        FeatureHost.waitFor(() -> FeatureHost.call(app.getToken(), "action", "report.checkInBlackList", "touid", friend)
                .getJSONObject("response_data").getInt("inblacklist") == 1 && chat.blackStatus == 0);
        assertEquals(1, FeatureHost.call(token, "action", "report.checkInBlackList", "touid", friend)
                .getJSONObject("response_data").getInt("inblacklist"));
        assertEquals(0, chat.blackStatus);
    }

    /** A pull in a chat whose newest message is a typed custom one (a system line) loads the older messages before the shown ones. */
    @Test
    public void aPullLoadsTheMessagesOlderThanTheShownOnes() throws Exception {
        int me = FeatureHost.begin();
        int friend = FeatureHost.signUp("friend@chat.test").getInt("uid");
        logIn(me);
        V2TIMMessageManager im = V2TIMManager.getMessageManager();
        for (int i = 1; i <= 21; i++) {
            im.deliverFrom(String.valueOf(friend), im.createTextMessage("Line " + i), String.valueOf(me), null);
        }
        im.deliverFrom(String.valueOf(friend), im.createCustomMessage("{\"text\":\"A note\"}".getBytes(), "{\"type\":204}", null),
                String.valueOf(me), null);
        shadowOf(Looper.getMainLooper()).idle(); // they reach the app before the chat opens

        PrivateChatActivity.start(ArbChatApplication.instance, friend);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class,
                shadowOf(ArbChatApplication.instance).getNextStartedActivity()).setup().get();
        PrivateChatFragment talk = (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        FeatureHost.waitFor(() -> talk.adapter.getListSize() > 0 && last(talk).getCustomElem() != null); // a page, up to the note
        assertTrue(talk.adapter.getListSize() <= 20);
        talk.onRefresh(); // the list's pull
        FeatureHost.waitFor(() -> "Line 1".equals(((V2TIMMessage) talk.adapter.getData().get(0)).getTextElem().getText()));
    }

    /** A message from another user while a chat is open leaves this chat's preview on the messages list as its own last text. */
    @Test
    public void aClosedChatKeepsItsOwnLastTextAsItsPreview() throws Exception {
        int me = FeatureHost.begin();
        int friend = FeatureHost.signUp("friend@chat.test").getInt("uid");
        int other = FeatureHost.signUp("other@chat.test").getInt("uid");
        logIn(me);
        PrivateChatActivity.start(ArbChatApplication.instance, friend);
        ActivityController<PrivateChatActivity> chat = Robolectric.buildActivity(PrivateChatActivity.class,
                shadowOf(ArbChatApplication.instance).getNextStartedActivity()).setup();
        PrivateChatFragment talk = (PrivateChatFragment) chat.get().getSupportFragmentManager().findFragmentById(R.id.fl_fragment);

        V2TIMMessageManager im = V2TIMManager.getMessageManager();
        im.deliverFrom(String.valueOf(friend), im.createTextMessage("See you soon"), String.valueOf(me), null);
        FeatureHost.waitFor(() -> "See you soon".equals(lastText(talk)));
        im.deliverFrom(String.valueOf(other), im.createTextMessage("Not for this chat"), String.valueOf(me), null);
        FeatureHost.waitFor(() -> SessionDbHelper.getInstance(ArbChatApplication.instance).findByUid(other) != null);
        chat.pause().stop().destroy(); // Back closes the chat
        FeatureHost.settle();
        assertEquals("See you soon", SessionDbHelper.getInstance(ArbChatApplication.instance).findByUid(friend).mBody);
    }
}
