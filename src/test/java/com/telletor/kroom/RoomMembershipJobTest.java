package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static org.junit.Assert.assertEquals;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.XButtonConfirmDialog;
import com.telletor.ar.R;
import com.telletor.kroom.compose.MemberShipFragment;
import com.telletor.kroom.ui.activity.RoomMemberCenterActivity;
import com.telletor.kroom.ui.fragment.KRoomFragment;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import apphost.Start;

/** A guest opens the room's membership sheet and joins a room that lets members in; the owner sets how members join. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomMembershipJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    @Test
    public void guestWhoJoinsSeesTheSheetOfAMember() throws Exception {
        logIn("5552131");
        RoomControlsJobTest.enter(createRoom(otherUser("5552132"), 0, "Members welcome"));
        // The member icon's tap (GameView) and the app link kroom/memership open the sheet here.
        KRoomPresenter.getInstance().showMemberShip();
        MemberShipFragment sheet = KRoomPresenter.getInstance().memberShipFragment;
        String join = ArbChatApplication.getResString(R.string.become_member);
        idleUntil(() -> RoomControlsJobTest.clickable(sheet, join) != null);

        RoomControlsJobTest.tapNode(sheet, RoomControlsJobTest.clickable(sheet, join));
        // A member's sheet shows the member's tasks, not an application waiting for approval.
        idleUntil(() -> shows(sheet, ArbChatApplication.getResString(R.string.upgrade_task)));
        // and the room's member icon shows the membership, from the role change that reaches the room
        idleUntil(() -> ((KRoomFragment) KRoomCore.getInstance().view).getGameView().memberIcon.isSelected());
        // Closed as the user closes it: a sheet left open keeps its Compose frames for the next test in this JVM.
        sheet.dismissAllowingStateLoss();
        idleUntil(() -> !sheet.isAdded());
    }

    /** The owner's member center (the room information's member row opens it): its setting sheet's row sets how members join. */
    @Test
    public void ownerSetsHowMembersJoinFromTheSettingSheet() throws Exception {
        logIn("5552133");
        String token = ArbChatApplication.instance.getToken();
        int rid = createRoom(token, 0, "Members on approval");
        RoomMemberCenterActivity.Companion.start(rid, 500, null);
        RoomMemberCenterActivity center = openStarted(RoomMemberCenterActivity.class).get();
        Start.tap(RoomJobsSupport.shown(() -> center.findViewById(R.id.room_member_setting)));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Start.tap(RoomJobsSupport.shown(() -> ShadowDialog.getLatestDialog().findViewById(R.id.llApprovalToJoin)));
        idleUntil(() -> post("/index.php", "action", "room.getJoinVipType", "token", token, "rid", rid)
                .getJSONObject("response_data").getInt("join_vip_type") == 2);
    }

    /** The owner's member list: a member's remove button, once confirmed, takes the member out of the room's members and the list. */
    @Test
    public void ownerRemovesAMemberFromTheMemberList() throws Exception {
        logIn("5552134");
        String token = ArbChatApplication.instance.getToken();
        int rid = createRoom(token, 0, "Members welcome");
        post("/index.php", "action", "room.joinRoomVip", "token", otherUser("5552135"), "rid", rid);
        RoomMemberCenterActivity.Companion.start(rid, 500, null);
        RoomMemberCenterActivity center = openStarted(RoomMemberCenterActivity.class).get();
        Start.tap(RoomJobsSupport.shown(() -> center.findViewById(R.id.ivReject)));
        Start.tap(RoomJobsSupport.shown(() -> ShadowDialog.getLatestDialog() instanceof XButtonConfirmDialog
                ? ((XButtonConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton : null));
        idleUntil(() -> center.findViewById(R.id.ivReject) == null);
        assertEquals(0, post("/index.php", "action", "room.getVipList", "token", token, "rid", rid)
                .getJSONObject("response_data").getJSONArray("list").length());
    }

    /** Whether the sheet shows this text after the layout pass that a device's next frame runs. */
    static boolean shows(MemberShipFragment sheet, String text) {
        RootForTest root = RoomControlsJobTest.composeRoot(sheet.getDialog().getWindow().getDecorView());
        root.measureAndLayoutForTest();
        return shows(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
    }

    static boolean shows(SemanticsNode node, String text) {
        if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())
                && String.valueOf(node.getConfig().get(SemanticsProperties.INSTANCE.getText())).contains(text)) {
            return true;
        }
        for (SemanticsNode child : node.getChildren()) {
            if (shows(child, text)) {
                return true;
            }
        }
        return false;
    }
}
