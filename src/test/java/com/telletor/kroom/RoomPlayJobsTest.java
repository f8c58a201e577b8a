package com.telletor.kroom;

import static com.telletor.kroom.KRoomJobsTest.enter;
import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherJoins;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomJobsSupport.postEncrypted;
import static com.telletor.kroom.RoomJobsSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.telletor.kroom.RoomJobsSupport.openStarted;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.JSONUtil;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.ActivityGameFragment;
import com.telletor.kroom.ui.fragment.MoreSettingFragment;
import com.telletor.kroom.ui.fragment.GroupSettingFragment;
import com.telletor.kroom.ui.fragment.KtvHotSongFragment;
import com.telletor.kroom.ui.fragment.ModeSingFragment;
import com.telletor.kroom.ui.fragment.SongTableDialogFragment;
import com.telletor.kroom.ui.activity.KtvSearchSongsActivity;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.game.DefCore;
import com.telletor.base.ui.BottomItemFragment;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.fragment.WalletCheckFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The room's games and modes, PK and charm, songs and the remaining seat and chat calls. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomPlayJobsTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    /**
     * The room's More button, and its sheet once the entry of the given type is listed and shown, and the lucky number's
     * price is in (its answer draws that entry's row anew).
     */
    static MoreSettingFragment more(KRoomWrapperActivity activity, int type) throws Exception {
        apphost.Start.tap(shown(() -> activity.findViewById(R.id.iv_room_more)));
        MoreSettingFragment more = KRoomPresenter.getInstance().moreSettingFragment;
        shown(() -> position(more, type) < 0 || more.luckyConfig == null ? null : row(more, position(more, type)));
        return more;
    }

    static int position(MoreSettingFragment more, int type) {
        for (int i = 0; i < more.settingAdapter.getListSize(); i++) {
            if (((MoreSettingFragment.DropDownMenuItem) more.settingAdapter.getItem(i)).type == type) {
                return i;
            }
        }
        return -1;
    }

    static View row(MoreSettingFragment more, int position) {
        RecyclerView list = more.getView().findViewById(R.id.recycleSetting);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null || list.hasPendingAdapterUpdates() || list.isAnimating() ? null : holder.itemView;
    }

    /** The texts of the room's chat. */
    static List<String> chat() {
        List<String> texts = new ArrayList<>();
        for (Object item : new ArrayList<Object>(KRoomCore.getInstance().msgList)) {
            texts.add(String.valueOf(((MsgItem) item).content));
        }
        return texts;
    }

    /** The owner sets the lucky number's range in its dialog, then rolls it from the More menu; the number shows in the chat. */
    @Test
    public void luckyNumberSetInItsDialogIsRolledFromTheMoreMenu() throws Exception {
        logIn("5551001");
        KRoomWrapperActivity activity = enter(createRoom(ArbChatApplication.instance.getToken(), 0, "Late night chat"));

        MoreSettingFragment more = more(activity, 23);
        apphost.Start.tap(row(more, position(more, 23)).findViewById(R.id.tvSetting));
        idleUntil(() -> KRoomPresenter.getInstance().luckyNumFragment.getView() != null
                && ((RadioGroup) KRoomPresenter.getInstance().luckyNumFragment.getView().findViewById(R.id.radio_set_num)).getChildCount() == 3);
        View dialog = KRoomPresenter.getInstance().luckyNumFragment.getView();
        apphost.Start.tap(shown(() -> ((RadioGroup) dialog.findViewById(R.id.radio_set_num)).getChildAt(2)));
        apphost.Start.tap(shown(() -> dialog.findViewById(R.id.tv_save)));
        idleUntil(() -> JSONUtil.getResponseData(post("/index.php", "action", "Action/LuckyNumber.getConfig",
                "token", ArbChatApplication.instance.getToken(), "rid", KRoomCore.getInstance().getRoomId()))
                .getJSONObject("room_current_config").getInt("number_max") == 1000);

        MoreSettingFragment again = more(activity, 23);
        apphost.Start.tap(row(again, position(again, 23)));
        idleUntil(() -> chat().stream().anyMatch(text -> text.matches("\\d+")));
        int number = chat().stream().filter(text -> text.matches("\\d+")).mapToInt(Integer::parseInt).findFirst().getAsInt();
        assertTrue(number >= 1 && number <= 1000);
    }

    private static int uid(String token) throws Exception {
        return JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", token)).getInt("uid");
    }

    private static void seat(String token, int rid, int pos) throws Exception {
        JSONObject seated = post("/index.php", "action", "Action/RoomApi.joinMic", "token", token, "rid", rid, "pos", pos);
        assertTrue(seated.toString(), JSONUtil.hasStatusWithoutCode(seated));
    }

    /** The owner picks the sing mode and a song type in the More menu's mood sheet; the room becomes a sing room. */
    @Test
    public void singModeChosenFromTheMoodSheetChangesTheRoom() throws Exception {
        logIn("5551051");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Say hello and make friends");
        KRoomWrapperActivity activity = enter(rid);

        MoreSettingFragment more = more(activity, 21);
        apphost.Start.tap(row(more, position(more, 21)));
        idleUntil(() -> KRoomPresenter.getInstance().modeSelectFragment != null
                && row(KRoomPresenter.getInstance().modeSelectFragment.getView(), R.id.recyclerview, 0) != null);
        // The first mode of the sheet is the sing mode, which asks for a song type.
        apphost.Start.tap(shown(() -> row(KRoomPresenter.getInstance().modeSelectFragment.getView(), R.id.recyclerview, 0)));
        idleUntil(() -> sing(activity) != null && row(sing(activity).getView(), R.id.rv_song_type, 1) != null);
        apphost.Start.tap(shown(() -> row(sing(activity).getView(), R.id.rv_song_type, 1)));
        apphost.Start.tap(shown(() -> sing(activity).getView().findViewById(R.id.tvAction)));

        idleUntil(() -> KRoomJNI.getRoomInfo().getPropers().getGametype() == 1);
        assertEquals(1, JSONUtil.getResponseData(post("/index.php", "action", "room.getRoomInfo",
                "token", ArbChatApplication.instance.getToken(), "rid", rid)).getInt("game_type"));
    }

    static ModeSingFragment sing(KRoomWrapperActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ModeSingFragment && fragment.getView() != null) {
                return (ModeSingFragment) fragment;
            }
        }
        return null;
    }

    static View row(View parent, int list, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) parent.findViewById(list)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * The charm counter: the More menu's calculator turns it on for the room (the joiner was told it is off); a
     * tap on a seated user's counter opens the charm sheet, whose title reads on the sheet's own background, and which
     * lists who gave her charm.
     */
    @Test
    public void calculatorFromTheMoreMenuTurnsTheCharmCounterOn() throws Exception {
        logIn("5551061");
        String token = ArbChatApplication.instance.getToken();
        int rid = createRoom(token, 0, "Voice party");
        KRoomWrapperActivity activity = enter(rid);
        seat(token, rid, 1);
        idleUntil(() -> KRoomCore.getInstance().seatMode == 0 && KRoomCore.getInstance().micUsers[1] != null);

        MoreSettingFragment more = more(activity, 19);
        apphost.Start.tap(row(more, position(more, 19)));
        idleUntil(() -> KRoomCore.getInstance().seatMode == 1);
        // A guest gives the seated owner a gift, which counts as her charm from him.
        String giver = otherUser("5551062");
        post("/index.php", "action", "user.updateUInfo", "token", giver, "nick", "Karim");
        otherJoins(giver, rid);
        appserver.TestWallet.setCoins(uid(giver), 1000);
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/RoomApi.sendGift", "token", giver,
                "rid", rid, "gid", 1, "num", 1, "uids", ArbChatApplication.instance.getUid())));
        View counter = ((ViewGroup) activity.findViewById(R.id.rv_seats)).getChildAt(1).findViewById(R.id.tvCounterCount);
        apphost.Start.tap(shown(() -> counter));
        idleUntil(() -> KRoomPresenter.getInstance().charmFragment != null
                && !KRoomPresenter.getInstance().charmFragment.getChildFragmentManager().getFragments().isEmpty()
                && KRoomPresenter.getInstance().charmFragment.getChildFragmentManager().getFragments().get(0).getView() != null);
        View charm = KRoomPresenter.getInstance().charmFragment.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals(255, Color.alpha(((ColorDrawable) charm.getBackground()).getColor()));
        assertTrue(RoomReadingJobTest.contrastBehind(charm.findViewById(R.id.tvTitle)) >= 4.5);
        // The sheet lists who gave her charm.
        idleUntil(() -> row(charm, R.id.recyclerview, 0) != null);
        assertEquals("Karim", ((TextView) row(charm, R.id.recyclerview, 0).findViewById(R.id.tvName)).getText().toString());
    }

    /** A guest's More menu has the lucky number but none of the owner's and admins' entries (mood, themes, group PK). */
    @Test
    public void guestsMoreMenuLeavesOutTheHandlersEntries() throws Exception {
        logIn("5551071");
        KRoomWrapperActivity activity = enter(createRoom(otherUser("5551072"), 0, "Late night chat"));

        MoreSettingFragment more = more(activity, 23);
        assertEquals(-1, position(more, 21));
        assertEquals(-1, position(more, 20));
        assertEquals(-1, position(more, 15));
    }

    /** The owner raised the lucky number's price after the menu showed it free: the roll is refused and the wallet check opens. */
    @Test
    public void aRollTheWalletCannotPayOpensTheWalletCheck() throws Exception {
        logIn("5551081");
        String owner = otherUser("5551082");
        int rid = createRoom(owner, 0, "Tell us about your day");
        KRoomWrapperActivity activity = enter(rid);
        MoreSettingFragment more = more(activity, 23);
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/LuckyNumber.setConfig", "token", owner,
                "rid", rid, "coin_config_id", 3, "number_config_id", 1)));
        List<Fragment> opened = new ArrayList<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                opened.add(fragment);
            }
        }, false);

        apphost.Start.tap(row(more, position(more, 23)));
        idleUntil(() -> opened.stream().anyMatch(fragment -> fragment instanceof WalletCheckFragment));
        assertTrue(chat().stream().noneMatch(text -> text.matches("\\d+")));
    }

    /** The PK sheet starts no PK while a team has no player: it says so and stays open. */
    @Test
    public void pkWithAnEmptyTeamIsNotStarted() throws Exception {
        logIn("5551091");
        String token = ArbChatApplication.instance.getToken();
        int rid = createRoom(token, 0, "Voice party");
        KRoomWrapperActivity activity = enter(rid);
        seat(token, rid, 0);
        idleUntil(() -> KRoomCore.getInstance().micUsers[0] != null);

        MoreSettingFragment more = more(activity, 15);
        apphost.Start.tap(row(more, position(more, 15)));
        idleUntil(() -> KRoomPresenter.getInstance().groupSettingFragment != null
                && row((GroupSettingFragment) KRoomPresenter.getInstance().groupSettingFragment, R.id.rcRedUsers) != null);
        GroupSettingFragment sheet = (GroupSettingFragment) KRoomPresenter.getInstance().groupSettingFragment;
        apphost.Start.tap(shown(() -> row(sheet, R.id.rcRedUsers)));
        apphost.Start.tap(shown(() -> sheet.getView().findViewById(R.id.tvAction)));
        idleUntil(() -> ArbChatApplication.getResString(R.string.kroom_pk_least_one).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isAdded());
        assertNull(((DefCore) KRoomCore.getInstance().game).status);
    }

    /** The More menu's clear-screen entry empties the room's chat and leaves who may chat as it was. */
    @Test
    public void clearingTheScreenEmptiesTheRoomsChat() throws Exception {
        logIn("5551101");
        KRoomWrapperActivity activity = enter(createRoom(ArbChatApplication.instance.getToken(), 0, "Say hello and make friends"));
        EditText input = KRoomJobsTest.openInput(activity);
        apphost.Start.type(input, "Hello room");
        // the keyboard's send key
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idleUntil(() -> chat().stream().anyMatch(text -> text.startsWith("Hello room")));

        MoreSettingFragment more = more(activity, 26);
        apphost.Start.tap(row(more, position(more, 26)));
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("config") instanceof BottomItemFragment
                && activity.getSupportFragmentManager().findFragmentByTag("config").getView() != null);
        BottomItemFragment<?> sheet = (BottomItemFragment<?>) activity.getSupportFragmentManager().findFragmentByTag("config");
        apphost.Start.tap(shown(() -> row(sheet.getView(), R.id.recyclerview, 1)));
        idleUntil(() -> chat().stream().noneMatch(text -> text.startsWith("Hello room")));
        assertEquals(0, KRoomCore.getInstance().speakLimit);
    }

    /** The owner puts the two seated users in the red and blue team of the PK sheet and starts a timed PK; the room runs it until the owner ends it. */
    @Test
    public void timedPkStartedFromTheGroupSheetRunsInTheRoom() throws Exception {
        int me = logIn("5551011");
        String token = ArbChatApplication.instance.getToken();
        int rid = createRoom(token, 0, "Voice party");
        KRoomWrapperActivity activity = enter(rid);
        String guest = otherUser("5551012");
        otherJoins(guest, rid);
        seat(token, rid, 0);
        seat(guest, rid, 1);
        KRoomCore core = KRoomCore.getInstance();
        idleUntil(() -> core.micUsers[0] != null && core.micUsers[1] != null);

        startGroupPk(activity);

        DefCore game = (DefCore) core.game;
        idleUntil(() -> game.status != null && game.status.state == 1);
        assertEquals(me, game.status.redMembers.get(0).uid);
        assertEquals(uid(guest), game.status.blueMembers.get(0).uid);

        // The PK bar's finish button (admins only) ends it; no gifts were sent, so the chat shows a tie.
        apphost.Start.tap(shown(() -> activity.findViewById(R.id.tvFinishPk)));
        apphost.Start.tap(shown(() -> KRoomPresenter.getInstance().commonConfirmDialog.positiveButton));
        idleUntil(() -> chat().contains(ArbChatApplication.getResString(R.string.pk_time_res_tie)));
    }

    /** The owner's PK from More's group sheet: the first seated user in the red team, the second in the blue, started. */
    static void startGroupPk(KRoomWrapperActivity activity) throws Exception {
        MoreSettingFragment more = more(activity, 15);
        apphost.Start.tap(row(more, position(more, 15)));
        idleUntil(() -> KRoomPresenter.getInstance().groupSettingFragment != null
                && KRoomPresenter.getInstance().groupSettingFragment.getView() != null);
        GroupSettingFragment sheet = (GroupSettingFragment) KRoomPresenter.getInstance().groupSettingFragment;
        idleUntil(() -> sheet.getPkUserAdapter().getListSize() == 2 && row(sheet, R.id.rcRedUsers) != null);
        apphost.Start.tap(shown(() -> row(sheet, R.id.rcRedUsers)));
        apphost.Start.tap(shown(() -> row(sheet, R.id.rcBlueUsers)));
        apphost.Start.tap(shown(() -> sheet.getView().findViewById(R.id.tvAction)));
        if (ShadowDialog.getLatestDialog() instanceof RcConfirmDialog && ShadowDialog.getLatestDialog().isShowing()) {
            RcConfirmDialog confirm = (RcConfirmDialog) ShadowDialog.getLatestDialog();
            apphost.Start.tap(shown(() -> confirm.positiveButton));
        }
    }

    /** The first row of one of the PK sheet's lists. */
    static View row(GroupSettingFragment sheet, int list) {
        RecyclerView.ViewHolder holder = ((RecyclerView) sheet.getView().findViewById(list)).findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    /** The owner invites the user to a seat; the invitation shows in the room, and accepting it seats the user there. */
    @Test
    public void acceptingAnInvitationToASeatSeatsTheUser() throws Exception {
        int me = logIn("5551021");
        String owner = otherUser("5551022");
        int rid = createRoom(owner, 0, "Say hello and make friends");
        enter(rid);

        assertTrue(JSONUtil.hasStatusWithoutCode(postEncrypted("com.telletor.ar", "", "action", "Action/RoomApi.inviteJoinMic",
                "token", owner, "rid", rid, "touid", me, "pos", 3, "micType", 0)));
        idleUntil(() -> KRoomPresenter.getInstance().invitedToMicFragment != null
                && KRoomPresenter.getInstance().invitedToMicFragment.getView() != null);
        apphost.Start.tap(shown(() -> KRoomPresenter.getInstance().invitedToMicFragment.getView().findViewById(R.id.tvAccept)));
        KRoomCore core = KRoomCore.getInstance();
        idleUntil(() -> core.micUsers[3] != null && core.micUsers[3].getUid() == me);
    }

    /** The owner lets only the owner and admins chat, from the More menu's chat entry; the room takes the rule. */
    @Test
    public void chatLimitedToAdminsFromTheMoreMenuReachesTheRoom() throws Exception {
        logIn("5551031");
        KRoomWrapperActivity activity = enter(createRoom(ArbChatApplication.instance.getToken(), 0, "Tell us about your day"));
        idleUntil(() -> KRoomCore.getInstance().speakLimit == 0);

        MoreSettingFragment more = more(activity, 26);
        apphost.Start.tap(row(more, position(more, 26)));
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("config") instanceof BottomItemFragment
                && activity.getSupportFragmentManager().findFragmentByTag("config").getView() != null);
        BottomItemFragment<?> sheet = (BottomItemFragment<?>) activity.getSupportFragmentManager().findFragmentByTag("config");
        // Its first row, "only the owner and admins can speak".
        apphost.Start.tap(shown(() -> row(sheet.getView(), R.id.recyclerview, 0)));
        idleUntil(() -> KRoomCore.getInstance().speakLimit == 1);
    }

    /** The song table lists the hot songs, and its search finds a singer's songs. */
    @Test
    public void songTableListsHotSongsAndItsSearchFindsASinger() throws Exception {
        logIn("5551041");
        KRoomWrapperActivity activity = enter(createRoom(otherUser("5551042"), 1, "Karaoke night"));

        KRoomPresenter.getInstance().showSongTable();
        SongTableDialogFragment table = KRoomPresenter.getInstance().songTableFragment;
        idleUntil(() -> table.getView() != null && table.getChildFragmentManager().getFragments().stream()
                .anyMatch(page -> page instanceof KtvHotSongFragment && page.getView() != null
                        && ((RecyclerView) page.getView().findViewById(R.id.rv_ktv_song)).getAdapter().getItemCount() >= 6
                        // and the sheet's pager gives the list the room to draw its rows
                        && ((RecyclerView) page.getView().findViewById(R.id.rv_ktv_song)).getChildCount() > 0));
        shadowOf(activity).clearNextStartedActivities();
        apphost.Start.tap(shown(() -> table.getView().findViewById(R.id.include_search_user_layout)));
        KtvSearchSongsActivity search = openStarted(KtvSearchSongsActivity.class).get();
        EditText input = shown(() -> search.findViewById(R.id.edt_search_song));
        apphost.Start.type(input, "Layla");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The singer, then the two songs of the catalogue that she sings.
        idleUntil(() -> search.searchSongAdapter.getListSize() == 3);
        // Scrolled to its end, the list asks for its next page, and the singer is not listed again.
        RecyclerView found = search.findViewById(R.id.search_rv);
        found.scrollToPosition(search.searchSongAdapter.getItemCount() - 1);
        idleUntil(() -> search.searchOffset == 3 && !search.searchSongAdapter.isLoading());
        assertEquals(3, search.searchSongAdapter.getListSize());
        found.scrollToPosition(0);
        // A song found by keyword is drawn as a song row (view type 1), with its title and its choose button.
        assertEquals(1, search.searchSongAdapter.getItemViewType(1));
        View add = shown(() -> found.findViewHolderForAdapterPosition(1) == null ? null
                : found.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_add_song));
        // The device's storage, mounted as the start's host boots it (Start.bootDevice).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        apphost.Start.tap(add);
        // Choosing it fetches its accompaniment into the song folder, from which the room plays it.
        int id = search.searchSongAdapter.getItem(1).getId();
        idleUntil(() -> KtvSongListManager.findMp3File(id) != null);
    }

    /** A game of another maker, chosen twice from the room's game sheet: each launch opens its page with one set of the user's game credentials. */
    @Test
    public void aThirdPartyGameChosenTwiceOpensWithOneSetOfCredentials() throws Exception {
        int me = logIn("5551111");
        KRoomWrapperActivity activity = enter(createRoom(otherUser("5551112"), 0, "Game night"));

        for (int launch = 0; launch < 2; launch++) {
            String url = thirdPartyGame(activity);
            assertTrue(url, url.startsWith("https://games.example/fishing?&uid=" + me + "&token="));
            assertEquals(url, 1, url.split("&uid=", -1).length - 1);
        }
    }

    /** The page that the game sheet (the room's play button) opens for its third game, after the magic chest and the lucky wheel. */
    static String thirdPartyGame(KRoomWrapperActivity activity) throws Exception {
        shadowOf(activity).clearNextStartedActivities();
        apphost.Start.tap(shown(() -> activity.findViewById(R.id.ivHowToPlay)));
        apphost.Start.tap(shown(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ActivityGameFragment && fragment.isAdded() && fragment.getView() != null) {
                    return row(fragment.getView(), R.id.recyclerView, 2);
                }
            }
            return null;
        }));
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return com.telletor.FeatureHost.started(BaseWebViewActivity.class).getStringExtra("base_webview_url");
    }
}
