package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;

import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.KRoomInfoFragment;
import com.quavovo.hsing.model.MsgItem;
import com.telletor.ar.R;

import android.widget.EditText;



import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/** The room jobs (JOBS.md 12-24), each entered as the app enters it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KRoomJobsTest {

    @Before
    public void start() throws Exception {
        RoomJobsSupport.startServerAndService();
    }

    @After
    public void stop() {
        KRoomCore.getInstance().leaveRoom();
        AppServer.stop();
    }

    /** A room card's way in: KRoomHandler.goToKRoom, the room screen that it starts, and the join that the screen runs. */
    static KRoomWrapperActivity enter(int rid) throws Exception {
        KRoomHandler.goToKRoom(rid, 0);
        KRoomWrapperActivity activity = openStarted(KRoomWrapperActivity.class).get();
        idleUntil(() -> !KRoomCore.getInstance().notInRoom);
        return activity;
    }

    /** Job 12: a room card's goToKRoom opens the room screen, which joins the room on the server and shows it. */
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

    /** Job 13: confirming the apply-to-seat dialog seats the user on the server, and the seat list reaches the room. */
    @Test
    public void takingASeatSeatsTheUserInTheRoom() throws Exception {
        int me = logIn("5550003");
        int rid = createRoom(otherUser("5550004"), 0, "Tell us about your day");
        enter(rid);

        KRoomPresenter.getInstance().showApplyMicDialog(-1, 2, 0);
        ((RcConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        KRoomCore core = KRoomCore.getInstance();
        idleUntil(() -> core.micUsers[2] != null && core.micUsers[2].getUid() == me);
        assertNull(core.micUsers[0]);
    }

    /** Job 14: text typed in the room's input and sent shows in the room's chat, and the input is emptied for the next. */
    @Test
    public void sentChatTextShowsInTheRoomChat() throws Exception {
        logIn("5550005");
        int rid = createRoom(otherUser("5550006"), 0, "Say hello and make friends");
        KRoomWrapperActivity activity = enter(rid);
        idleUntil(() -> activity.findViewById(R.id.edt_room_input) != null);

        EditText input = activity.findViewById(R.id.edt_room_input);
        input.setText("Hello room");
        activity.findViewById(R.id.iv_send_text).performClick();
        idleUntil(() -> KRoomCore.getInstance().msgList.stream()
                .anyMatch(item -> String.valueOf(((MsgItem) item).content).startsWith("Hello room")));
        assertEquals("", input.getText().toString());
    }

    /** Job 17: the owner's new topic, saved from the room information's topic editor, reaches the server and the room. */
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
}
