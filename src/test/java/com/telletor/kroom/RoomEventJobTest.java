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
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Room events as a member sees them: the owner (another phone) books a party and starts it, and a user who
 * then enters the room sees it running, from the status the room sends on joining (11900), also when the user's app
 * ended inside the room before.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomEventJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    @Test
    public void aMemberEnteringTheRoomSeesItsStartedParty() throws Exception {
        int[] party = startedParty(otherUser("5552341"));
        logIn("5552342");
        seesTheParty(enter(party[0]), party[1]);
    }

    /** A member whose app ended inside the room enters it again: the IM group still holds the member. */
    @Test
    public void aMemberWhoseAppEndedInTheRoomSeesItsStartedPartyOnEnteringAgain() throws Exception {
        int[] party = startedParty(otherUser("5552343"));
        int me = logIn("5552344");
        // What the ended process did: it joined the room's IM group, and it never quit it.
        idleUntil(() -> String.valueOf(me).equals(V2TIMManager.getInstance().getLoginUser()));
        V2TIMManager.getInstance().joinGroup("room_" + party[0], "", null);
        seesTheParty(enter(party[0]), party[1]);
    }

    /** The owner (another phone) books a party in a new room and starts it: the room and the party's ids. */
    static int[] startedParty(String owner) throws Exception {
        int rid = createRoom(owner, 0, "Birthday night");
        RoomEventsJobTest.book(RoomJobsSupport.BASE + "/html/roomParty/index.html?token=" + owner + "&rid=" + rid, "Sara's birthday");
        int actId = RoomEventsJobTest.listed(owner).getJSONObject(0).getInt("actId");
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/RoomAct.startAct", "token", owner,
                "rid", rid, "actId", actId)));
        return new int[]{rid, actId};
    }

    static void seesTheParty(KRoomWrapperActivity activity, int actId) throws Exception {
        // The running party's bar: its timer and rules, shown over the room.
        idleUntil(() -> activity.findViewById(R.id.tvGameTime) != null && activity.findViewById(R.id.tvGameTime).isShown());
        View rules = activity.findViewById(R.id.ivGameRule);
        assertTrue(rules.isShown());
        assertEquals(String.valueOf(actId), KRoomCore.getInstance().activeStatus.actId);
        assertEquals(2, KRoomCore.getInstance().activeStatus.status);
    }
}
