package com.telletor.kroom;

import static com.telletor.kroom.KRoomJobsTest.enter;
import static com.telletor.kroom.RoomJobsSupport.CLIENT;
import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomPlayJobsTest.more;
import static com.telletor.kroom.RoomPlayJobsTest.position;
import static com.telletor.kroom.RoomPlayJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.ActivitiesRoomListActivity;
import com.quavovo.hsing.adapter.ActivityRoomAdapter;
import com.quavovo.hsing.utils.JSONUtil;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.MoreSettingFragment;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import appserver.AppServer;

/**
 * Room events (JOBS.md 23): the owner books a party on the room party page, starts it from the room, users sign up for
 * it from the Party list, the owner edits its rules and decorates it. The room's event status messages (kinds 10200
 * and up) have no dispatch in this build (README), so a test hands the app the act-start message's values itself.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomEventsJobTest {

    @Before
    public void start() throws Exception {
        RoomJobsSupport.startServerAndService();
    }

    @After
    public void stop() {
        KRoomCore.getInstance().leaveRoom();
        AppServer.stop();
    }

    /** The room party page as its form books an event: the page's address with the form's fields. */
    static String book(String pageUrl, String topic) throws Exception {
        HttpUrl url = HttpUrl.get(pageUrl).newBuilder().addQueryParameter("topic", topic)
                .addQueryParameter("bulletin", "Cake at nine").addQueryParameter("themeType", "13").build();
        return CLIENT.newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The events the Party list shows, as the server answers them to the user with that token. */
    static JSONArray listed(String token) throws Exception {
        return JSONUtil.getResponseData(post("/index.php", "action", "Action/RoomAct.getAllActList", "token", token,
                "page", 1)).getJSONArray("list");
    }

    /** Job 23: the owner books a party on the page the More menu opens, confirms its start in the room, and the Party list shows it running. */
    @Test
    public void ownerBooksAPartyAndStartsItInTheRoom() throws Exception {
        logIn("5552301");
        String token = ArbChatApplication.instance.getToken();
        int rid = createRoom(token, 0, "Birthday night");
        KRoomWrapperActivity activity = enter(rid);

        MoreSettingFragment more = more(activity, 22);
        row(more, position(more, 22)).performClick();
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        idleUntil(() -> presenter.webFragment != null && presenter.webFragment.webFragment != null
                && presenter.webFragment.webFragment.webView != null
                && shadowOf(presenter.webFragment.webFragment.webView.webView).getLastLoadedUrl() != null);
        String page = shadowOf(presenter.webFragment.webFragment.webView.webView).getLastLoadedUrl();
        assertTrue(page, page.contains("rid=" + rid));
        assertTrue(book(page, "Sara's birthday").contains("Sara's birthday (Birthday party, booked, 0 signed up)"));
        JSONObject booked = listed(token).getJSONObject(0);
        assertEquals(0, booked.getInt("status"));

        // The act-start message (11903) carries the event's id and kind.
        KRoomCore.getInstance().updateCountdown(booked.getInt("actId"), 13);
        idleUntil(() -> presenter.horizontalConfirmFragment != null && presenter.horizontalConfirmFragment.getView() != null);
        TextView startButton = presenter.horizontalConfirmFragment.getView().findViewById(R.id.tvEnd);
        assertEquals(ArbChatApplication.getResString(R.string.start), startButton.getText().toString());
        startButton.performClick();

        idleUntil(() -> listed(token).getJSONObject(0).getInt("status") == 2);
        idleUntil(() -> "javascript:refreshHomePage()".equals(
                shadowOf(presenter.webFragment.webFragment.webView.webView).getLastLoadedUrl()));
        JSONObject info = JSONUtil.getResponseData(post("/index.php", "action", "Action/RoomAct.getActInfoById",
                "token", token, "actId", booked.getInt("actId")));
        assertEquals("Sara's birthday", info.getString("topic"));
        assertEquals(2, info.getInt("status"));
    }

    /** joinAct: a booked party's card on the Party list signs the user up once; the card then reads registered and can't be tapped again. */
    @Test
    public void signingUpFromThePartyListCountsTheUserOnce() throws Exception {
        String owner = otherUser("5552311");
        int rid = createRoom(owner, 0, "Birthday night");
        book(RoomJobsSupport.BASE + "/html/roomParty/index.html?token=" + owner + "&rid=" + rid, "Omar's birthday");
        logIn("5552312");
        String token = ArbChatApplication.instance.getToken();

        ActivitiesRoomListActivity list = Robolectric.buildActivity(ActivitiesRoomListActivity.class).setup().get();
        idleUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(0) instanceof ActivityRoomAdapter.ActivityRoomViewHolder);
        ActivityRoomAdapter.ActivityRoomViewHolder card =
                (ActivityRoomAdapter.ActivityRoomViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(ArbChatApplication.getResString(R.string.enter_name), card.tvEnterName.getText().toString());
        card.tvEnterName.performClick();

        idleUntil(() -> listed(token).getJSONObject(0).getBoolean("isJoin"));
        idleUntil(() -> ((ActivityRoomAdapter.ActivityRoomViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0))
                .tvEnterName.getText().toString().equals(ArbChatApplication.getResString(R.string.registered)));
        TextView registered = ((ActivityRoomAdapter.ActivityRoomViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0)).tvEnterName;
        assertFalse(registered.isEnabled());
        registered.performClick();
        idleUntil(() -> true);
        assertEquals(1, listed(owner).getJSONObject(0).getInt("joinUser"));
    }
}
