/*
 * These tests drive the app's real screens under Robolectric with a paused main looper, so each
 * step waits in idleUntil until the view or state it needs exists. They also check the server side
 * directly through post and CLIENT. The static helpers are shared: book and listed are also used
 * by RoomEventJobTest, startedParty feeds the rules and decoration tests, and rule reads the room
 * id that entering a room sets in KRoomCore. Order matters: logIn comes before any getToken or
 * getUid, and a room must be entered before rule or activeStatus is read.
 */
package com.telletor.kroom;

import static com.telletor.kroom.KRoomJobsTest.enter;
import static com.telletor.kroom.RoomJobsSupport.CLIENT;
import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomJobsSupport.shown;
import static com.telletor.kroom.RoomPlayJobsTest.more;
import static com.telletor.kroom.RoomPlayJobsTest.position;
import static com.telletor.kroom.RoomPlayJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.ActivitiesRoomListActivity;
import com.quavovo.hsing.activity.PartyDressesListActivity;
import com.quavovo.hsing.activity.PartyDressesUpActivity;
import com.quavovo.hsing.adapter.ActivityRoomAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.PartyDressUpFragment;
import com.quavovo.hsing.utils.JSONUtil;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.TopOtherActionPopu;
import com.telletor.kroom.ui.fragment.ActRuleEditFragment;
import com.telletor.kroom.ui.fragment.KRoomFragment;
import com.telletor.kroom.ui.fragment.MoreSettingFragment;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import appserver.TestWallet;

/**
 * Room events: the owner books a party on the room party page, starts it from the room, users sign up for
 * it from the Party list, the owner edits its rules and decorates it. The server's event messages (act start 11903 to
 * the owner, status 11900 to the room) come from the stand-in as the service sends them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomEventsJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    /** The room party page as its form books an event: the page's address with the form's fields. */
    static String book(String pageUrl, String topic) throws Exception {
        // The form's fields go on as query parameters. The bulletin "Cake at nine" is what the
        // rules sheet later shows as the party's description. themeType 13 is the kind the card
        // test treats as the birthday party.
        HttpUrl url = HttpUrl.get(pageUrl).newBuilder().addQueryParameter("topic", topic)
                .addQueryParameter("bulletin", "Cake at nine").addQueryParameter("themeType", "13").build();
        // The request runs on the calling thread, and the page's reply text is returned so callers
        // can check the booking summary it prints.
        return CLIENT.newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The events the Party list shows, as the server answers them to the user with that token. */
    static JSONArray listed(String token) throws Exception {
        // Only the first page is asked for. Callers read index 0, which in most tests is the
        // single event that test booked.
        return JSONUtil.getResponseData(post("/index.php", "action", "Action/RoomAct.getAllActList", "token", token,
                "page", 1)).getJSONArray("list");
    }

    /** The owner books a party on the page the More menu opens, confirms its start in the room, and the Party list shows it running. */
    @Test
    public void ownerBooksAPartyAndStartsItInTheRoom() throws Exception {
        logIn("5552301");
        // The token exists only after logIn, so this line must follow it.
        String token = ArbChatApplication.instance.getToken();
        int rid = createRoom(token, 0, "Birthday night");
        KRoomWrapperActivity activity = enter(rid);

        // Row key 22 of the More menu is the one that opens the room party page in the web
        // fragment.
        MoreSettingFragment more = more(activity, 22);
        apphost.Start.tap(row(more, position(more, 22)));
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        // Each link in this chain is created asynchronously. Reading the last loaded URL before
        // all of them exist would throw, so the whole chain is polled.
        idleUntil(() -> presenter.webFragment != null && presenter.webFragment.webFragment != null
                && presenter.webFragment.webFragment.webView != null
                && shadowOf(presenter.webFragment.webFragment.webView.webView).getLastLoadedUrl() != null);
        String page = shadowOf(presenter.webFragment.webFragment.webView.webView).getLastLoadedUrl();
        assertTrue(page, page.contains("rid=" + rid));
        // Booking through the page's own URL carries its token and rid along, so the event belongs
        // to this room and this owner.
        assertTrue(book(page, "Sara's birthday").contains("Sara's birthday (Birthday party, booked, 0 signed up)"));
        JSONObject booked = listed(token).getJSONObject(0);
        // Status 0 is the booked state. Starting the party moves it to 2.
        assertEquals(0, booked.getInt("status"));

        // Booked, the event's start is offered to the owner (11903, the event's id and kind).
        idleUntil(() -> presenter.horizontalConfirmFragment != null && presenter.horizontalConfirmFragment.getView() != null);
        // The start offer arrives as a horizontal confirm sheet, and its tvEnd button is
        // relabelled to the start text.
        TextView startButton = presenter.horizontalConfirmFragment.getView().findViewById(R.id.tvEnd);
        assertEquals(ArbChatApplication.getResString(R.string.start), startButton.getText().toString());
        apphost.Start.tap(shown(() -> startButton));

        // The server is polled until it reports the party running. Then the page must have been
        // told to reload through refreshHomePage.
        idleUntil(() -> listed(token).getJSONObject(0).getInt("status") == 2);
        idleUntil(() -> "javascript:refreshHomePage()".equals(
                shadowOf(presenter.webFragment.webFragment.webView.webView).getLastLoadedUrl()));
        // The actId is taken from the listing made while the party was still booked, so this
        // checks the same event end to end.
        JSONObject info = JSONUtil.getResponseData(post("/index.php", "action", "Action/RoomAct.getActInfoById",
                "token", token, "actId", booked.getInt("actId")));
        assertEquals("Sara's birthday", info.getString("topic"));
        assertEquals(2, info.getInt("status"));
    }

    /** joinAct: a booked party's card on the Party list signs the user up once; the card then reads registered and is disabled. */
    @Test
    public void signingUpFromThePartyListCountsTheUserOnce() throws Exception {
        // otherUser returns the owner's token without logging the app in as that user. The owner's
        // booking is therefore made purely through the server.
        String owner = otherUser("5552311");
        int rid = createRoom(owner, 0, "Birthday night");
        book(RoomJobsSupport.BASE + "/html/roomParty/index.html?token=" + owner + "&rid=" + rid, "Omar's birthday");
        logIn("5552312");
        String token = ArbChatApplication.instance.getToken();

        // The Party list is built directly rather than reached through the app's tabs.
        ActivitiesRoomListActivity list = Robolectric.buildActivity(ActivitiesRoomListActivity.class).setup().get();
        idleUntil(() -> !list.adapter.isLoading()
                && list.recyclerView.findViewHolderForAdapterPosition(0) instanceof ActivityRoomAdapter.ActivityRoomViewHolder);
        ActivityRoomAdapter.ActivityRoomViewHolder card =
                (ActivityRoomAdapter.ActivityRoomViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        // Before signing up, the card offers the enter_name label.
        assertEquals(ArbChatApplication.getResString(R.string.enter_name), card.tvEnterName.getText().toString());
        apphost.Start.tap(shown(() -> card.tvEnterName));

        // The server is polled first, then the redrawn card, because the card changes only after
        // the join answer comes back.
        idleUntil(() -> listed(token).getJSONObject(0).getBoolean("isJoin"));
        idleUntil(() -> ((ActivityRoomAdapter.ActivityRoomViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0))
                .tvEnterName.getText().toString().equals(ArbChatApplication.getResString(R.string.registered)));
        // The holder is looked up again instead of reusing card, because the row may be bound to a
        // new holder after the update.
        TextView registered = ((ActivityRoomAdapter.ActivityRoomViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0)).tvEnterName;
        assertFalse(registered.isEnabled());
        // Read from the owner's side, the count must be exactly 1, so the tap signed the user up
        // once.
        assertEquals(1, listed(owner).getJSONObject(0).getInt("joinUser"));
    }

    /** The birthday party's card draws its texts black; a card of another kind, drawn later in the same row, does not. */
    @Test
    public void cardsScrolledInAfterTheBirthdayCardKeepTheirOwnColours() throws Exception {
        for (int i = 0; i < 9; i++) {
            // The owners are 5552340 to 5552348, and 5552349 is kept for the viewer.
            String owner = otherUser("55523" + (40 + i));
            int rid = createRoom(owner, 0, "Party night " + i);
            // Only i == 0 books kind 13. The other eight book kind 4, and none sends a bulletin.
            HttpUrl url = HttpUrl.get(RoomJobsSupport.BASE + "/html/roomParty/index.html?token=" + owner + "&rid=" + rid).newBuilder()
                    .addQueryParameter("topic", "Party " + i).addQueryParameter("themeType", i == 0 ? "13" : "4").build();
            // The reply body is not needed, so the response is only closed.
            CLIENT.newCall(new Request.Builder().url(url).build()).execute().close();
        }
        logIn("5552349");
        ActivitiesRoomListActivity list = Robolectric.buildActivity(ActivitiesRoomListActivity.class).setup().get();
        // All nine events must be in the adapter before scrolling, or later cards could still be
        // loading.
        idleUntil(() -> !list.adapter.isLoading() && list.adapter.getListSize() == 9
                && list.recyclerView.findViewHolderForAdapterPosition(0) instanceof ActivityRoomAdapter.ActivityRoomViewHolder);
        int black = list.getResources().getColor(R.color.black);
        // The card at position 0 must be the birthday one and drawn black.
        assertEquals(black, ((ActivityRoomAdapter.ActivityRoomViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0))
                .tvRoomName.getCurrentTextColor());
        int others = 0;
        // Scrolling goes 50 px at a time for at most 60 steps, which is 3000 px. It stops early
        // once the list cannot scroll further.
        for (int step = 0; step < 60 && list.recyclerView.canScrollVertically(1); step++) {
            list.recyclerView.scrollBy(0, 50);
            for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
                // Holders are recycled while scrolling, so a holder that drew the black birthday
                // card may now show another kind. Each card's kind is read from the adapter data
                // at its binding position, not from the view.
                RecyclerView.ViewHolder card = list.recyclerView.getChildViewHolder(list.recyclerView.getChildAt(i));
                if (card instanceof ActivityRoomAdapter.ActivityRoomViewHolder && ((com.quavovo.hsing.model.ActList.ListBean)
                        list.adapter.getData().get(card.getBindingAdapterPosition())).getThemeType() != 13) {
                    others++;
                    assertTrue(black != ((ActivityRoomAdapter.ActivityRoomViewHolder) card).tvRoomName.getCurrentTextColor());
                }
            }
        }
        // Without this check, a list that never showed a non-birthday card would pass with nothing
        // tested.
        assertTrue(others > 0);
    }

    /** The owner's room with a birthday party booked and started, entered. */
    static KRoomWrapperActivity startedParty(String mobile) throws Exception {
        // Unlike RoomEventJobTest.startedParty, here the app itself is logged in as the owner.
        // This gives the owner-only controls the later tests tap.
        logIn(mobile);
        String token = ArbChatApplication.instance.getToken();
        int rid = createRoom(token, 0, "Birthday night");
        book(RoomJobsSupport.BASE + "/html/roomParty/index.html?token=" + token + "&rid=" + rid, "Sara's birthday");
        int actId = listed(token).getJSONObject(0).getInt("actId");
        // The party is started through the server instead of the start sheet, so the room shows it
        // as running from the moment it is entered.
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/RoomAct.startAct", "token", token,
                "rid", rid, "actId", actId)));
        KRoomWrapperActivity activity = enter(rid);
        // The room's status on joining (11900) shows the running party's bar.
        shown(() -> activity.findViewById(R.id.ivGameRule));
        return activity;
    }

    /**
     * This needs a logged-in token and an entered room, since the room id comes from KRoomCore.
     */
    static JSONObject rule(String actId) throws Exception {
        return JSONUtil.getResponseData(post("/index.php", "action", "Action/RoomAct.getRule", "token",
                ArbChatApplication.instance.getToken(), "rid", KRoomCore.getInstance().getRoomId(), "actId", actId));
    }

    /** getRule/updateRule: the running party's rules sheet shows what was kept, and the owner's edit is saved and shown. */
    @Test
    public void ownerEditsTheRulesOnTheRunningPartysRulesSheet() throws Exception {
        KRoomWrapperActivity activity = startedParty("5552321");
        // The actId comes from the room status received on entering, not from the listing.
        String actId = KRoomCore.getInstance().activeStatus.actId;
        apphost.Start.tap(shown(() -> activity.findViewById(R.id.ivGameRule)));
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        // The sheet shows the bulletin that book sent once the server's getRule answer has
        // arrived.
        idleUntil(() -> presenter.actRuleFragment.getView() != null && "Cake at nine".equals(
                ((TextView) presenter.actRuleFragment.getView().findViewById(R.id.tvDesc)).getText().toString()));
        View edit = presenter.actRuleFragment.getView().findViewById(R.id.ivEdit);
        // The edit icon is visible here because the logged-in user owns the room.
        assertEquals(View.VISIBLE, edit.getVisibility());
        apphost.Start.tap(shown(() -> edit));

        // The editor is a child fragment of the rules sheet, found by its "edit" tag once its view
        // exists.
        idleUntil(() -> presenter.actRuleFragment.getChildFragmentManager().findFragmentByTag("edit") != null
                && presenter.actRuleFragment.getChildFragmentManager().findFragmentByTag("edit").getView() != null);
        ActRuleEditFragment editor = (ActRuleEditFragment) presenter.actRuleFragment.getChildFragmentManager().findFragmentByTag("edit");
        apphost.Start.type(shown(editor::getEditAnnouncement), "Sing first, then cake");
        apphost.Start.tap(shown(() -> editor.getView().findViewById(R.id.tvSave)));

        // The saved rule must reach the server, then come back into the sheet's announcement view.
        idleUntil(() -> "Sing first, then cake".equals(rule(actId).getString("rule")));
        idleUntil(() -> "Sing first, then cake".equals(presenter.actRuleFragment.getAnnouncementView().getText().toString()));
    }

    /** saveActDecorate: a decoration the owner doesn't own goes to the purchase list; without the coins it stays unsaved, with them it is bought and kept. */
    @Test
    public void decorationsNotOwnedAreBoughtWithTheOwnersCoinsOnSave() throws Exception {
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        KRoomWrapperActivity activity = startedParty("5552331");
        int me = ArbChatApplication.instance.getUid();
        String actId = KRoomCore.getInstance().activeStatus.actId;
        // Tapping the party timer opens the owner's action popup, whose first row is the decorate
        // entry.
        apphost.Start.tap(shown(() -> activity.findViewById(R.id.tvGameTime)));
        KRoomFragment room = (KRoomFragment) KRoomCore.getInstance().view;
        TopOtherActionPopu actions = room.getGameView().getTopOtherActionPopu();
        RecyclerView items = actions.contentView.findViewById(R.id.recyclerview);
        idleUntil(() -> items.findViewHolderForAdapterPosition(0) != null);
        assertEquals(ArbChatApplication.getResString(R.string.decorate_room),
                ((TextView) items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString());
        apphost.Start.tap(shown(() -> items.findViewHolderForAdapterPosition(0).itemView));

        // This opens the dress-up activity that the tap started.
        PartyDressesUpActivity dressUp = RoomJobsSupport.openStarted(PartyDressesUpActivity.class).get();
        // The first page must list three decorations before the one at position 1 is picked.
        idleUntil(() -> page(dressUp) != null && page(dressUp).adapter.getListSize() == 3
                && page(dressUp).recyclerView.findViewHolderForAdapterPosition(1) != null);
        apphost.Start.tap(shown(() -> page(dressUp).recyclerView.findViewHolderForAdapterPosition(1).itemView));
        // Picking position 1 selects the site decoration with id 4, which the owner does not own
        // yet.
        idleUntil(() -> dressUp.siteGoods != null && dressUp.siteGoods.getId() == 4);
        apphost.Start.tap(shown(() -> dressUp.saveView));

        PartyDressesListActivity purchase = RoomJobsSupport.openStarted(PartyDressesListActivity.class).get();
        // That unowned decoration makes the purchase list total 150 coins.
        assertEquals("150", ((TextView) purchase.findViewById(R.id.tv_total)).getText().toString());
        apphost.Start.tap(shown(() -> purchase.findViewById(R.id.tv_buy)));
        // With too few coins, a toast appears and the purchase screen stays open, so nothing is
        // saved.
        idleUntil(() -> "Not enough coins".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(purchase.isFinishing());

        // With 200 coins, buying leaves 200 − 150 = 50, and the screen closes.
        TestWallet.setCoins(me, 200);
        apphost.Start.tap(shown(() -> purchase.findViewById(R.id.tv_buy)));
        idleUntil(purchase::isFinishing);
        assertEquals(50, TestWallet.coins(me));
        JSONObject prop = JSONUtil.getResponseData(post("/index.php", "action", "Action/RoomAct.getActDecorateProp", "token",
                ArbChatApplication.instance.getToken(), "rid", KRoomCore.getInstance().getRoomId(), "actId", actId));
        // The server then keeps decoration 4 as the party's site.
        assertEquals(4, prop.getJSONObject("site").getInt("id"));
    }

    /** The dress-up screen's page shown now (the first kind, the top decorations). */
    static PartyDressUpFragment page(PartyDressesUpActivity dressUp) {
        // The first created PartyDressUpFragment is returned. Null is returned while none has a
        // view yet, which is why callers poll page inside idleUntil before using it.
        for (androidx.fragment.app.Fragment fragment : dressUp.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PartyDressUpFragment && fragment.getView() != null) {
                return (PartyDressUpFragment) fragment;
            }
        }
        return null;
    }
}
