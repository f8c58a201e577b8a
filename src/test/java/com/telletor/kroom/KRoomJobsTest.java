package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomJobsSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.telletor.kroom.ui.GiftPopWindowKRoom;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.KRoomFragment;
import com.telletor.kroom.ui.fragment.RoomRankDialogFragment;
import com.telletor.kroom.ui.fragment.UserInfoCradFragment;

import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.fragment.KRoomInfoFragment;
import com.quavovo.hsing.fragment.WalletCheckFragment;
import com.google.gson.Gson;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.activity.ShareWithFriendsActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;
import com.telletor.compose.kroom.JoinType;
import com.telletor.compose.kroom.MemberShipViewModel;
import com.telletor.ar.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;



import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import appserver.TestWallet;
import apphost.Start;

/** The room jobs, each entered as the app enters it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KRoomJobsTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    /** A room card's way in: KRoomHandler.goToKRoom, the room screen that it starts, and the join that the screen runs. */
    static KRoomWrapperActivity enter(int rid) throws Exception {
        KRoomHandler.goToKRoom(rid, 0);
        KRoomWrapperActivity activity = openStarted(KRoomWrapperActivity.class).get();
        // Joined, and the room's layout (inflated off the main thread) shown: its inflation ends within this test.
        idleUntil(() -> !KRoomCore.getInstance().notInRoom && KRoomCore.getInstance().view instanceof KRoomFragment
                && ((KRoomFragment) KRoomCore.getInstance().view).getGameView() != null);
        return activity;
    }

    /** The room's chat input, opened as a user opens it: the message button shows the input bar in place of the bottom bar. */
    static EditText openInput(KRoomWrapperActivity room) throws Exception {
        Start.tap(shown(() -> room.findViewById(R.id.ivMsg)));
        return shown(() -> room.findViewById(R.id.edt_room_input));
    }

    /** Confirms the dialog on top once it is drawn, as a user taps its confirm button. */
    static void confirm() throws Exception {
        RcConfirmDialog dialog = (RcConfirmDialog) ShadowDialog.getLatestDialog();
        Start.tap(shown(() -> dialog.positiveButton));
    }

    /** A room card's goToKRoom opens the room screen, which joins the room on the server and shows it. */
    @Test
    public void enteringARoomJoinsItAndShowsIt() throws Exception {
        int me = logIn("5550001");
        String owner = otherUser("5550002");
        int rid = createRoom(owner, 0, "Late night chat");

        enter(rid);

        JSONArray online = JSONUtil.getResponseData(post("/index.php", "action", "room.getUserOnlineList", "token", owner,
                "rid", rid)).getJSONArray("users");
        assertEquals(1, online.length());
        assertEquals(me, online.getJSONObject(0).getInt("uid"));
        assertEquals(rid, KRoomCore.getInstance().room.getRid());
    }

    /** A locked room asks a guest for its password and opens nothing besides (no ranks); the right one enters it. */
    @Test
    public void theRightPasswordEntersALockedRoom() throws Exception {
        logIn("5550011");
        String owner = otherUser("5550012");
        int rid = createRoom(owner, 0, "Friends only");
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "room.updateRoomInfo", "token", owner, "rid", rid,
                "passwd", "4321")));

        KRoomHandler.goToKRoom(rid, 0);
        openStarted(KRoomWrapperActivity.class);
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        idleUntil(() -> presenter.passwordDialog != null && presenter.passwordDialog.passwordInput != null);
        assertNull(presenter.roomRankFragment);
        Start.type(shown(() -> presenter.passwordDialog.passwordInput), "4321");
        idleUntil(() -> !KRoomCore.getInstance().notInRoom);
    }

    /** Confirming the apply-to-seat dialog seats the user on the server, and the seat list reaches the room. */
    @Test
    public void takingASeatSeatsTheUserInTheRoom() throws Exception {
        int me = logIn("5550003");
        int rid = createRoom(otherUser("5550004"), 0, "Tell us about your day");
        enter(rid);

        KRoomPresenter.getInstance().showApplyMicDialog(-1, 2, 0);
        confirm();
        KRoomCore core = KRoomCore.getInstance();
        idleUntil(() -> core.micUsers[2] != null && core.micUsers[2].getUid() == me);
        assertNull(core.micUsers[0]);
    }

    /**
     * Text typed in the room's input and sent shows in the room's chat as typed, from the user (whose propers
     * the chat row binds), and the input is emptied for the next.
     */
    @Test
    public void sentChatTextShowsInTheRoomChat() throws Exception {
        int me = logIn("5550005");
        int rid = createRoom(otherUser("5550006"), 0, "Say hello and make friends");
        KRoomWrapperActivity activity = enter(rid);

        EditText input = openInput(activity);
        Start.type(input, "Hello room");
        Start.tap(shown(() -> activity.findViewById(R.id.iv_send_text)));
        idleUntil(() -> KRoomCore.getInstance().msgList.stream().anyMatch(item -> "Hello room".equals(String.valueOf(((MsgItem) item).content))
                && ((MsgItem) item).fromUser.getUid() == me && ((MsgItem) item).fromUser.getPropers() != null));
        assertEquals("", input.getText().toString());
    }

    /** The owner's new topic, saved from the room information's topic editor, reaches the server and the room. */
    @Test
    public void ownersNewTopicReachesTheRoom() throws Exception {
        logIn("5550009");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 2, "Voice party");
        enter(rid);

        new KRoomInfoFragment.EditTalkTopic(rid).onSave("Share a story tonight");
        idleUntil(() -> "Share a story tonight".equals(KRoomCore.getInstance().room.getTalkTopic()));
        assertEquals("Share a story tonight", JSONUtil.getResponseData(post("/index.php", "action", "room.getRoomInfo",
                "token", ArbChatApplication.instance.getToken(), "rid", rid)).getString("talk_topic"));
    }

    /** Joining a room's membership from the membership sheet (its view model) makes the user a member there. */
    @Test
    public void joiningARoomsMembershipListsItAmongTheUsersVipRooms() throws Exception {
        logIn("5550011");
        int rid = createRoom(otherUser("5550012"), 0, "Late night chat");
        enter(rid);

        MemberShipViewModel membership = new MemberShipViewModel(rid);
        membership.joinMember(JoinType.JOIN);
        idleUntil(() -> vipRooms().length() == 1);
        assertEquals(rid, vipRooms().getJSONObject(0).getInt("rid"));
    }

    private static JSONArray vipRooms() throws Exception {
        return JSONUtil.getResponseData(post("/index.php", "action", "room.getMyVipRoomList",
                "token", ArbChatApplication.instance.getToken())).getJSONArray("list");
    }

    /**
     * A gift chosen in the room's gift panel for a seated user; a new account's empty wallet gets the wallet
     * check, not a send; with coins the gift is sent, the panel closes and the coins go.
     */
    @Test
    public void sendingAGiftNeedsCoins() throws Exception {
        // A new process's wallet: an earlier test in this JVM may have left a balance in the singleton.
        GiftManager.getInstance().balance = 0;
        int me = logIn("5550007");
        KRoomWrapperActivity activity = enter(createRoom(otherUser("5550008"), 1, "Karaoke night"));
        KRoomPresenter.getInstance().showApplyMicDialog(-1, 0, 0);
        confirm();
        idleUntil(() -> KRoomCore.getInstance().micUsers[0] != null);

        KRoomPresenter.getInstance().showGiftPopup(me, -1);
        GiftPopWindowKRoom panel = KRoomPresenter.getInstance().giftPopWindow;
        idleUntil(() -> !panel.userAdapter.selectedUsers.isEmpty());
        // The first gift of the room's list, as the panel's page shows it; a tap on it runs selectGift.
        JSONObject gifts = post("/index.php", "action", "gift.getGiftList", "token", ArbChatApplication.instance.getToken(),
                "rid", KRoomCore.getInstance().room.getRid(), "type", 0, "kind", 1);
        GiftResInfo list = new Gson().fromJson(gifts.getJSONObject("response_data").toString(), GiftResInfo.class);
        panel.selectGift(list.pay.get(0));
        List<Fragment> opened = new ArrayList<>(), closed = new ArrayList<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                opened.add(fragment);
            }

            @Override
            public void onFragmentDetached(FragmentManager manager, Fragment fragment) {
                closed.add(fragment);
            }
        }, false);
        View send = panel.getContentView().findViewById(R.id.bottom_layout_send_gift_tv);
        Start.tap(shown(() -> send));
        // The wallet (0 coins) cannot pay: the panel opens the wallet check instead of sending. The check closes once
        // its own wallet fetch has answered; coins given before that could be overwritten by its late answer of 0.
        idleUntil(() -> opened.stream().anyMatch(fragment -> fragment instanceof WalletCheckFragment));
        idleUntil(() -> closed.stream().anyMatch(fragment -> fragment instanceof WalletCheckFragment));

        TestWallet.setCoins(me, 100000);
        KRoomPresenter.getInstance().showGiftPopup(me, -1);
        idleUntil(() -> GiftManager.getInstance().balance == 100000 && !panel.userAdapter.selectedUsers.isEmpty());
        panel.selectGift(list.pay.get(0));
        Start.tap(shown(() -> send));
        idleUntil(() -> TestWallet.coins(me) < 100000 && !panel.isShowing());
        assertFalse(panel.isShowing());
        // The room's gift message comes back to the sender too, and its chat line shows with the chat bubble.
        idleUntil(() -> KRoomCore.getInstance().msgList.stream().anyMatch(item -> ((MsgItem) item).extra instanceof GiftBean));
    }

    /**
     * A minute into another's room the app offers to follow its owner in a tip above the room's bottom row; a
     * finger follows from it, and the tip leaves the room to the user's taps.
     */
    @Test
    public void theFollowTipAboveTheBottomRowFollowsTheOwner() throws Exception {
        logIn("5550015");
        String owner = otherUser("5550016");
        KRoomWrapperActivity activity = enter(createRoom(owner, 0, "Evening talk"));
        int ownerUid = KRoomCore.getInstance().room.getOwner();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));

        Start.tap(shown(() -> activity.getWindow().getDecorView().findViewById(R.id.tvFollow)));
        idleUntil(() -> JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo",
                "token", ArbChatApplication.instance.getToken(), "touid", ownerUid)).getInt("issub") == 1);
        idleUntil(() -> activity.getWindow().getDecorView().findViewById(R.id.tvFollow) == null);
        openInput(activity);
    }

    /** A minute into a room its chat offers to share the room, also in a room entered after leaving another. */
    @Test
    public void eachRoomOffersToShareItselfAfterAMinute() throws Exception {
        logIn("5550601");
        KRoomWrapperActivity first = enter(createRoom(otherUser("5550602"), 0, "First talk"));
        // and the follow tip that comes with it over the bottom row leaves after 11 s
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(75));
        idleUntil(() -> shareTips() == 1);
        Start.tap(shown(() -> first.findViewById(R.id.iv_room_exit)));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ivClose) != null);
        Start.tap(shown(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ivClose)));
        idleUntil(() -> KRoomCore.getInstance().notInRoom);

        enter(createRoom(otherUser("5550603"), 0, "Second talk"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        idleUntil(() -> shareTips() == 1);
    }

    static long shareTips() {
        return KRoomCore.getInstance().msgList.stream().filter(item -> ((MsgItem) item).subType == 14).count();
    }

    /** The room's rank entry opens the in-room ranks, whose givers' page asks the server and shows that no one gave yet. */
    @Test
    public void rankEntryOpensTheRoomsRanks() throws Exception {
        logIn("5550013");
        KRoomWrapperActivity activity = enter(createRoom(otherUser("5550014"), 0, "Tell us about your day"));

        // With no givers yet the strip shows no top three, only its "No ranking", once the room's answer is in.
        Start.tap(shown(() -> activity.findViewById(R.id.tv_room_rank_text)));
        idleUntil(() -> KRoomPresenter.getInstance().roomRankFragment != null
                && KRoomPresenter.getInstance().roomRankFragment.isResumed());
        RoomRankDialogFragment ranks = KRoomPresenter.getInstance().roomRankFragment;
        ranks.viewPager.setCurrentItem(0, false);
        shown(() -> ranks.getDialog().findViewById(R.id.tv_no_data));
    }

    /** The room's share button offers the share targets, and sharing to friends opens the friend picker with this room. */
    @Test
    public void sharingTheRoomToFriendsOpensTheFriendPickerWithIt() throws Exception {
        logIn("5550015");
        int rid = createRoom(otherUser("5550016"), 0, "Just listen and relax");
        KRoomWrapperActivity activity = enter(rid);
        View shareButton = shown(() -> activity.findViewById(R.id.iv_room_share));
        shadowOf(activity).clearNextStartedActivities();

        Start.tap(shareButton);
        SharePopupWindow share = KRoomPresenter.getInstance().sharePopupWindow;
        assertTrue(share.isShowing());
        ShareItem friends = share.shareItems.stream().filter(item -> item.mType == ShareItem.TYPE_HSING).findFirst().get();
        share.onShareClick(friends);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareWithFriendsActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(rid, ((KRoom) picker.getSerializableExtra("extra_room")).getRid());
    }

    /** The room's link copied from its share button twice carries its channel once. */
    @Test
    public void theRoomsLinkCopiedTwiceCarriesItsChannelOnce() throws Exception {
        logIn("5550041");
        KRoomWrapperActivity activity = enter(createRoom(otherUser("5550042"), 0, "Copy me"));
        for (int copies = 0; copies < 2; copies++) {
            Start.tap(shown(() -> activity.findViewById(R.id.iv_room_share)));
            SharePopupWindow share = KRoomPresenter.getInstance().sharePopupWindow;
            share.onShareClick(share.shareItems.stream().filter(item -> item.mType == ShareItem.TYPE_COPY_LINK).findFirst().get());
        }
        String link = ((android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(link, link.endsWith("&channel=ch_copy_link") && link.indexOf("&channel=") == link.lastIndexOf("&channel="));
    }

    /** In the friend picker, a letter typed in the search box and deleted again, with no search run, leaves the friends listed. */
    @Test
    public void aLetterTypedAndDeletedInTheFriendPickerKeepsTheFriends() throws Exception {
        logIn("5550019");
        String friend = otherUser("5550020");
        int friendUid = JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", friend)).getInt("uid");
        post("/index.php", "action", "user.subcribe", "token", ArbChatApplication.instance.getToken(), "touid", friendUid);
        post("/index.php", "action", "user.subcribe", "token", friend, "touid", ArbChatApplication.instance.getUid());
        KRoomWrapperActivity activity = enter(createRoom(friend, 0, "Share me"));
        Start.tap(shown(() -> activity.findViewById(R.id.iv_room_share)));
        SharePopupWindow share = KRoomPresenter.getInstance().sharePopupWindow;
        share.onShareClick(share.shareItems.stream().filter(item -> item.mType == ShareItem.TYPE_HSING).findFirst().get());
        ShareWithFriendsActivity picker = openStarted(ShareWithFriendsActivity.class).get();
        idleUntil(() -> picker.friends.size() == 1);

        Start.type(picker.searchEdit, "a");
        Start.type(picker.searchEdit, "");
        assertEquals(1, picker.friends.size());
        assertEquals(friendUid, picker.friends.get(0).getUid());
    }

    /** A room sent to a friend while the app's login is down goes out once the app has logged in again. */
    @Test
    public void aRoomSentWhileTheLoginIsDownReachesTheFriendAfterTheRelogin() throws Exception {
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        logIn("5550023");
        String friend = otherUser("5550024");
        int friendUid = JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", friend)).getInt("uid");
        post("/index.php", "action", "user.subcribe", "token", ArbChatApplication.instance.getToken(), "touid", friendUid);
        post("/index.php", "action", "user.subcribe", "token", friend, "touid", ArbChatApplication.instance.getUid());
        int rid = createRoom(friend, 0, "Come and sing");
        KRoomWrapperActivity activity = enter(rid);
        Start.tap(shown(() -> activity.findViewById(R.id.iv_room_share)));
        SharePopupWindow share = KRoomPresenter.getInstance().sharePopupWindow;
        share.onShareClick(share.shareItems.stream().filter(item -> item.mType == ShareItem.TYPE_HSING).findFirst().get());
        ShareWithFriendsActivity picker = openStarted(ShareWithFriendsActivity.class).get();
        idleUntil(() -> picker.friends.size() == 1);

        // The login has dropped (as a lost connection leaves it): Send waits for the relogin that it asks for.
        ArbChatApplication.instance.retryCount = 0;
        LoginEventDispatcher.INSTANCE.loginStatus = LoginEventDispatcher.LoginStatus.kNoLogin;
        Start.tap(shown(() -> picker.friendRecyclerView.getChildAt(0)));
        Start.tap(shown(() -> picker.roomPopWindow.sendButton));
        V2TIMMessageListGetOption chat = new V2TIMMessageListGetOption();
        chat.setUserID(String.valueOf(friendUid));
        chat.setGetType(V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG);
        List<V2TIMMessage> sent = new ArrayList<>();
        idleUntil(() -> {
            V2TIMManager.getMessageManager().getHistoryMessageList(chat, new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> messages) {
                    sent.clear();
                    sent.addAll(messages);
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            return sent.stream().anyMatch(m -> m.getCustomElem() != null
                    && new String(m.getCustomElem().getData()).contains("\"roomId\":" + rid));
        });
    }

    /** The owner kicks a user from the user's card; the server no longer has the user in the room. */
    @Test
    public void ownerKicksAUserFromTheUserCard() throws Exception {
        int me = logIn("5550017");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Duets welcome");
        enter(rid);
        String guest = otherUser("5550018");
        RoomJobsSupport.otherJoins(guest, rid);
        int guestUid = JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", guest)).getInt("uid");
        // The room screen's own join reaches the server in the background.
        idleUntil(() -> online(rid).length() == 2);

        KRoomPresenter.getInstance().showUserInfoCard(guestUid);
        UserInfoCradFragment card = KRoomPresenter.getInstance().userInfoFragment;
        idleUntil(() -> card.userInfo != null && card.userInfo.getUid() == guestUid);
        card.showKickOutDialog();
        confirm();
        idleUntil(() -> online(rid).length() == 1);
        assertEquals(me, online(rid).getJSONObject(0).getInt("uid"));
    }

    static JSONArray online(int rid) throws Exception {
        return JSONUtil.getResponseData(post("/index.php", "action", "room.getUserOnlineList",
                "token", ArbChatApplication.instance.getToken(), "rid", rid)).getJSONArray("users");
    }
}
