package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static org.junit.Assert.assertEquals;

import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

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

    /** Job 12: a room card's goToKRoom opens the room screen, which joins the room on the server and shows it. */
    @Test
    public void enteringARoomJoinsItAndShowsIt() throws Exception {
        int me = logIn("5550001");
        String owner = otherUser("5550002");
        int rid = createRoom(owner, 0, "Late night chat");

        KRoomHandler.goToKRoom(rid, 0);
        openStarted(KRoomWrapperActivity.class);
        idleUntil(() -> !KRoomCore.getInstance().notInRoom);

        JSONArray online = JSONUtil.getResponseData(post("/index.php", "action", "room.getUserOnlineList", "token", owner,
                "rid", rid)).getJSONArray("users");
        assertEquals(1, online.length());
        assertEquals(me, online.getJSONObject(0).getInt("uid"));
        assertEquals(rid, KRoomCore.getInstance().room.getRid());
    }
}
