package com.telletor.kroom;

import static com.telletor.kroom.KRoomJobsTest.enter;
import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavovo.hsing.agora.AgoraImpl;
import com.quavovo.hsing.agora.RadioImpl;
import com.quavovo.hsing.model.MsgItem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;

import io.agora.rtc2.RtcConnection;
import io.agora.rtc2.RtcEngine;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import apphost.Start;


/**
 * The room's voice channel (joined on entering, left on exit) and the messages that reach a room's IM group typed in
 * their custom element's description: the server's status messages (kinds 10000 and up) and other users' chat.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomVoiceAndStatusJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    /** A message to the room's IM group as the sender's client or the app's server writes it: the kind in the description, the order in the extension. */
    static void deliver(String sender, int kind, int rid, long seq, JSONObject data) throws Exception {
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        String extension = new JSONObject().put("Seq", seq).put("MsgTimeStamp", System.currentTimeMillis()).toString();
        messages.deliverFrom(sender, messages.createCustomMessage(data.toString().getBytes(StandardCharsets.UTF_8),
                new JSONObject().put("type", kind).put("rid", rid).toString(), extension.getBytes(StandardCharsets.UTF_8)),
                null, "room_" + rid);
    }

    /** A status message from the app's server account to the room. */
    static void deliver(int kind, int rid, JSONObject data) throws Exception {
        deliver("administrator", kind, rid, 0, data);
    }

    /** Entering a room joins its voice channel (the joinRoom answer's channel, on Agora for its audio_model); the exit button's close leaves it. */
    @Test
    public void enteringJoinsTheRoomsVoiceChannelAndExitLeavesIt() throws Exception {
        logIn("5553001");
        int rid = createRoom(otherUser("5553002"), 0, "Evening songs");
        KRoomWrapperActivity activity = enter(rid);

        AgoraImpl agora = AgoraImpl.getInstance();
        idleUntil(() -> agora.engine != null
                && agora.engine.getConnectionState() == RtcConnection.CONNECTION_STATE_TYPE.CONNECTION_STATE_CONNECTED);
        assertEquals(0, RadioImpl.getInstance().mode);
        assertEquals("room_" + rid, agora.channelName);
        assertEquals(KRoomCore.getInstance(), agora.eventListener);
        RtcEngine engine = agora.engine;

        // The room's layout is inflated off the main thread; its exit button shows once that is done.
        Start.tap(RoomJobsSupport.shown(() -> activity.findViewById(R.id.iv_room_exit)));
        Start.tap(RoomJobsSupport.shown(() -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(R.id.ivClose)));
        idleUntil(() -> engine.getConnectionState() == RtcConnection.CONNECTION_STATE_TYPE.CONNECTION_STATE_DISCONNECTED);
        idleUntil(() -> agora.eventListener == null);
        assertTrue(KRoomCore.getInstance().notInRoom);
    }

    /** A fan call's status (11000) reaches the room's fan-call state, and another user's chat text (5) its chat. */
    @Test
    public void aFanCallAndAnotherUsersTextReachTheRoom() throws Exception {
        logIn("5553011");
        int rid = createRoom(otherUser("5553012"), 0, "Call your fans");
        enter(rid);
        KRoomCore core = KRoomCore.getInstance();

        deliver(11000, rid, new JSONObject().put("status", 1).put("fansCnt", 3).put("goalNum", 20).put("surplus", 1700));
        idleUntil(() -> core.fanCallConf.status == 1);
        assertEquals(3, core.fanCallConf.fansCnt);

        JSONObject from = new JSONObject().put("uid", 4242).put("nick", "Noor");
        deliver("4242", 5, rid, 0, new JSONObject().put("text", "Hello everyone").put("fromUinfo", from));
        idleUntil(() -> said(core, "Hello everyone") != null);
        assertEquals("Noor", said(core, "Hello everyone").fromUser.getNick());
    }

    static MsgItem said(KRoomCore core, String text) {
        for (Object item : core.msgList.toArray()) {
            if (item instanceof MsgItem && text.contentEquals(String.valueOf(((MsgItem) item).getContent()))) {
                return (MsgItem) item;
            }
        }
        return null;
    }

    /** Status messages are taken in order of their Seq (an older one of the same kind is dropped), and the server account's only for their own rid. */
    @Test
    public void staleAndOtherRoomsStatusMessagesAreDropped() throws Exception {
        logIn("5553021");
        int rid = createRoom(otherUser("5553022"), 0, "Order please");
        enter(rid);
        KRoomCore core = KRoomCore.getInstance();

        deliver("administrator", 11000, rid, 5, new JSONObject().put("status", 1).put("goalNum", 30));
        idleUntil(() -> core.fanCallConf.goalNum == 30);
        deliver("administrator", 11000, rid, 4, new JSONObject().put("status", 0).put("goalNum", 40));
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        messages.deliverFrom("9999", messages.createCustomMessage(new JSONObject().put("status", 0).put("goalNum", 50)
                .toString().getBytes(StandardCharsets.UTF_8), new JSONObject().put("type", 11000).put("rid", rid + 1).toString(),
                null), null, "room_" + rid);
        // Messages are handled in the order they come: once a later chat text shows, both have been passed over.
        deliver("4242", 5, rid, 0, new JSONObject().put("text", "Still here").put("fromUinfo", new JSONObject().put("uid", 4242)));
        idleUntil(() -> said(core, "Still here") != null);
        assertEquals(30, core.fanCallConf.goalNum);
        assertEquals(1, core.fanCallConf.status);
    }
}
