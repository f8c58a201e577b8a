package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherJoins;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomJobsSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.Utils;
import com.telletor.ar.R;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.UserInfoCradFragment;
import com.telletor.kroom.ui.view.RoomUserQueueView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import apphost.Start;
import appserver.TestWallet;

/** Who sits on a room's seats: the seats name their users, and a user who leaves frees his. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomSeatsJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    /** Another user's session, with the nick that his profile sets. */
    static String named(String mobile, String nick) throws Exception {
        String token = otherUser(mobile);
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "user.updateUInfo", "token", token, "nick", nick)));
        return token;
    }

    static void seat(String token, int rid, int pos) throws Exception {
        JSONObject seated = post("/index.php", "action", "Action/RoomApi.joinMic", "token", token, "rid", rid, "pos", pos);
        assertTrue(seated.toString(), JSONUtil.hasStatusWithoutCode(seated));
    }

    /** The name that the room's seat shows. */
    static String seatLabel(KRoomWrapperActivity activity, int seat) {
        ViewGroup seats = activity.findViewById(R.id.rlRoomLayout).findViewById(R.id.rv_seats);
        return seats.getChildAt(seat) == null ? null : String.valueOf(((TextView) seats.getChildAt(seat).findViewById(R.id.tv_my_name)).getText());
    }

    /** A guest who joins while the owner is in the room shows under his nick on his seat, and the admin notice names him. */
    @Test
    public void aGuestWhoJoinsShowsHisNickOnHisSeatAndInTheAdminNotice() throws Exception {
        logIn("5552401");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Say hello and make friends");
        KRoomWrapperActivity activity = RoomControlsJobTest.enter(rid);
        String guest = named("5552402", "Dalia");
        otherJoins(guest, rid);
        // A user takes a seat some time after he came in: the room has learnt of his coming (kind 10200) by then.
        int uid = JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", guest)).getInt("uid");
        idleUntil(() -> KRoomJNI.roomClient.getRoomUserInfo(uid) != null);
        seat(guest, rid, 2);
        idleUntil(() -> "Dalia".equals(seatLabel(activity, 2)));

        UserInfoCradFragment card = RoomControlsJobTest.card(activity, 2);
        Start.tap(shown(() -> card.getView().findViewById(R.id.ivUserManagement)));
        idleUntil(() -> RoomPlayJobsTest.chat().contains(ArbChatApplication.instance.getString(R.string.set_admin_success, "Dalia")));
    }

    /** A visitor who enters a room sees the nick of a user who sat there before he came. */
    @Test
    public void aVisitorSeesTheNickOfAUserSeatedBeforeHeCame() throws Exception {
        logIn("5552403");
        int rid = createRoom(otherUser("5552404"), 0, "Tell us about your day");
        String guest = named("5552405", "Karim");
        otherJoins(guest, rid);
        seat(guest, rid, 3);

        KRoomWrapperActivity activity = RoomControlsJobTest.enter(rid);
        idleUntil(() -> "Karim".equals(seatLabel(activity, 3)));
    }

    /** A user who closes the room leaves his seat and its count: the next visitor takes that seat and is alone there. */
    @Test
    public void aUserWhoClosesTheRoomLeavesHisSeatAndTheCount() throws Exception {
        int me = logIn("5552406");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Late night chat");
        KRoomWrapperActivity activity = RoomControlsJobTest.enter(rid);
        KRoomPresenter.getInstance().showApplyMicDialog(-1, 0, 0);
        KRoomJobsTest.confirm();
        idleUntil(() -> KRoomCore.getInstance().micUsers[0] != null && KRoomCore.getInstance().micUsers[0].getUid() == me);

        Start.tap(shown(() -> activity.findViewById(R.id.iv_room_exit)));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof Dialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ivClose) != null);
        Start.tap(shown(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ivClose)));
        idleUntil(() -> KRoomCore.getInstance().notInRoom);

        String visitor = otherUser("5552407");
        idleUntil(() -> JSONUtil.getResponseData(post("/index.php", "action", "room.getRoomInfo", "token", visitor, "rid", rid))
                .getInt("usercnt") == 0);
        otherJoins(visitor, rid);
        seat(visitor, rid, 0);
        JSONArray online = JSONUtil.getResponseData(post("/index.php", "action", "room.getUserOnlineList", "token", visitor,
                "rid", rid)).getJSONArray("users");
        assertEquals(1, online.length());
    }

    static int uid(String token) throws Exception {
        return JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", token)).getInt("uid");
    }

    /** The room's online badge counts the users in it as they come and as they are sent out. */
    @Test
    public void theOnlineBadgeCountsTheUsersAsTheyComeAndGo() throws Exception {
        logIn("5552408");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Who is here");
        KRoomWrapperActivity activity = RoomControlsJobTest.enter(rid);
        TextView badge = ((RoomUserQueueView) activity.findViewById(R.id.ruqv)).countView;
        idleUntil(() -> "1x".equals(badge.getText().toString()));
        String guest = otherUser("5552409");
        otherJoins(guest, rid);
        idleUntil(() -> "2x".equals(badge.getText().toString()));
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/RoomApi.kickUser", "token",
                ArbChatApplication.instance.getToken(), "rid", rid, "touid", uid(guest))));
        idleUntil(() -> "1x".equals(badge.getText().toString()));
    }

    /** A visitor who enters a room that gifts placed first today sees its daily rank. */
    @Test
    public void aVisitorSeesTheRoomsDailyRankOnEntry() throws Exception {
        logIn("5552415");
        String owner = otherUser("5552416");
        String giver = otherUser("5552417");
        int rid = createRoom(owner, 0, "Gifts tonight");
        otherJoins(owner, rid);
        otherJoins(giver, rid);
        TestWallet.setCoins(uid(giver), 1000);
        int gift = JSONUtil.getResponseData(post("/index.php", "action", "gift.getGiftList", "token", giver, "kind", 1))
                .getJSONArray("pay").getJSONObject(0).getInt("id");
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/RoomApi.sendGift", "token", giver,
                "rid", rid, "gid", gift, "num", 1, "uids", uid(owner))));

        KRoomWrapperActivity activity = RoomControlsJobTest.enter(rid);
        String first = Utils.formatArgs(activity.getString(R.string.daily_rank1), Utils.formatFanCount(1));
        idleUntil(() -> first.equals(String.valueOf(((TextView) activity.findViewById(R.id.tv_room_rank_text)).getText())));
    }
}
