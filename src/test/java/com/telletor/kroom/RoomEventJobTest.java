package com.telletor.kroom;

import static com.telletor.kroom.KRoomJobsTest.enter;
import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavovo.hsing.utils.JSONUtil;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Room events (JOBS.md 23) as a member sees them: the owner (another phone) books a party and starts it, and a user who
 * then enters the room sees it running, from the status the room sends on joining (11900).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomEventJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    @Test
    public void aMemberEnteringTheRoomSeesItsStartedParty() throws Exception {
        String owner = otherUser("5552341");
        int rid = createRoom(owner, 0, "Birthday night");
        RoomEventsJobTest.book(RoomJobsSupport.BASE + "/html/roomParty/index.html?token=" + owner + "&rid=" + rid, "Sara's birthday");
        int actId = RoomEventsJobTest.listed(owner).getJSONObject(0).getInt("actId");
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/RoomAct.startAct", "token", owner,
                "rid", rid, "actId", actId)));

        logIn("5552342");
        KRoomWrapperActivity activity = enter(rid);

        // The running party's bar: its timer and rules, shown over the room.
        idleUntil(() -> activity.findViewById(R.id.tvGameTime) != null && activity.findViewById(R.id.tvGameTime).isShown());
        View rules = activity.findViewById(R.id.ivGameRule);
        assertTrue(rules.isShown());
        assertEquals(String.valueOf(actId), KRoomCore.getInstance().activeStatus.actId);
        assertEquals(2, KRoomCore.getInstance().activeStatus.status);
    }
}
