package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static com.telletor.kroom.RoomJobsSupport.otherJoins;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomJobsSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.KRoomHandler;
import com.telletor.ar.R;
import com.telletor.kroom.compose.MemberShipFragment;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.UserInfoCradFragment;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import apphost.Start;

/** The room's controls: the bottom bar's mic button, the user card's mic and admin buttons, the membership sheet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomControlsJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    /** A room card's way in, as KRoomJobsTest enters: goToKRoom and the room screen that it starts. */
    static KRoomWrapperActivity enter(int rid) throws Exception {
        KRoomHandler.goToKRoom(rid, 0);
        KRoomWrapperActivity activity = openStarted(KRoomWrapperActivity.class).get();
        idleUntil(() -> !KRoomCore.getInstance().notInRoom && activity.findViewById(R.id.rlRoomLayout) != null);
        return activity;
    }

    /** The seat's user card, opened by a tap on the seat as the user opens it. */
    static UserInfoCradFragment card(KRoomWrapperActivity activity, int seat) throws Exception {
        // The seats that the room shows now (its layout may have been made anew since).
        idleUntil(() -> KRoomCore.getInstance().micUsers[seat] != null);
        Start.tap(shown(() -> {
            View seated = ((ViewGroup) activity.findViewById(R.id.rlRoomLayout).findViewById(R.id.rv_seats)).getChildAt(seat);
            return seated == null ? null : seated.findViewById(R.id.briv_user_avater);
        }));
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        idleUntil(() -> presenter.userInfoFragment != null && presenter.userInfoFragment.getView() != null
                && presenter.userInfoFragment.userInfo != null);
        return presenter.userInfoFragment;
    }

    static String text(UserInfoCradFragment card, int id) {
        return ((TextView) card.getView().findViewById(id)).getText().toString();
    }

    /** A seated user's mic button in the bottom bar turns their mic off, and a second tap turns it on again. */
    @Test
    public void micButtonTurnsTheSeatedUsersMicOffAndOn() throws Exception {
        int me = logIn("5552101");
        KRoomWrapperActivity activity = enter(createRoom(ArbChatApplication.instance.getToken(), 0, "Mic check"));
        KRoomJNI.joinMic(me, 0, 0, 0);
        View mic = activity.findViewById(R.id.rlRoomLayout).findViewById(R.id.ivSayState);
        idleUntil(() -> Integer.valueOf(R.drawable.say).equals(mic.getTag()));

        Start.tap(shown(() -> mic));
        idleUntil(() -> KRoomCore.getInstance().micUsers[0].getPropers().getMicMuteOp() == 1
                && Integer.valueOf(R.drawable.did_not_say).equals(mic.getTag()));
        Start.tap(shown(() -> mic));
        idleUntil(() -> KRoomCore.getInstance().micUsers[0].getPropers().getMicMuteOp() == 0
                && Integer.valueOf(R.drawable.say).equals(mic.getTag()));
    }

    /** The owner makes a seated guest an admin from the guest's card, and the card then takes the role back. */
    @Test
    public void ownerSetsAndCancelsAnAdminFromTheCard() throws Exception {
        logIn("5552103");
        String guest = otherUser("5552104");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Admins wanted");
        KRoomWrapperActivity activity = enter(rid);
        otherJoins(guest, rid);
        post("/index.php", "action", "Action/RoomApi.joinMic", "token", guest, "rid", rid, "pos", 2);

        UserInfoCradFragment card = card(activity, 2);
        idleUntil(() -> ArbChatApplication.getResString(R.string.set_admin1).equals(text(card, R.id.ivUserManagement)));
        Start.tap(shown(() -> card.getView().findViewById(R.id.ivUserManagement)));
        idleUntil(() -> admins(rid) == 1 && KRoomCore.getInstance().micUsers[2].getRole() == 200);

        UserInfoCradFragment again = card(activity, 2);
        idleUntil(() -> ArbChatApplication.getResString(R.string.cancel_admin1).equals(text(again, R.id.ivUserManagement)));
        Start.tap(shown(() -> again.getView().findViewById(R.id.ivUserManagement)));
        idleUntil(() -> admins(rid) == 0 && KRoomCore.getInstance().micUsers[2].getRole() == 10);
    }

    /** A guest who turned their own mic off: their card offers the owner "open mic", which sends an open, not a ban. */
    @Test
    public void openMicOnTheCardOfAGuestWhoMutedThemselvesBansNothing() throws Exception {
        logIn("5552105");
        String guest = otherUser("5552106");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Quiet please");
        KRoomWrapperActivity activity = enter(rid);
        otherJoins(guest, rid);
        post("/index.php", "action", "Action/RoomApi.joinMic", "token", guest, "rid", rid, "pos", 2);
        post("/index.php", "action", "Action/RoomApi.mute", "token", guest, "rid", rid, "op", 1);
        idleUntil(() -> KRoomCore.getInstance().micUsers[2] != null && KRoomCore.getInstance().micUsers[2].getPropers().getMicMuteOp() == 1);

        UserInfoCradFragment card = card(activity, 2);
        idleUntil(() -> ArbChatApplication.getResString(R.string.open_mic).equals(text(card, R.id.ivMicStatus)));
        long tapped = System.currentTimeMillis();
        Start.tap(shown(() -> card.getView().findViewById(R.id.ivMicStatus)));
        // The owner's open is a mute(touid, 0); had it sent a 1, the seat list that answers it would carry a ban.
        idleUntil(() -> KRoomJNI.roomClient.getMsgListener().getLastTimestamps().get(300) >= tapped);
        assertEquals(0, KRoomCore.getInstance().micUsers[2].getPropers().mic_mute_op_admin);
    }

    /** Entering a room shows the room alone: neither the emoji panel nor the share popup opens by itself. */
    @Test
    public void enteringARoomOpensNoPanelByItself() throws Exception {
        logIn("5552107");
        enter(createRoom(otherUser("5552108"), 0, "Just looking"));

        assertNull(KRoomPresenter.getInstance().faceDialogFragment);
        assertTrue(KRoomPresenter.getInstance().sharePopupWindow == null || !KRoomPresenter.getInstance().sharePopupWindow.isShowing());
    }

    /**
     * A guest's membership sheet (the room's member icon and the app link kroom/memership open it through
     * KRoomPresenter.showMemberShip) offers Become member, and its tap makes the guest a member of the room.
     */
    @Test
    public void guestBecomesAMemberFromTheMembershipSheet() throws Exception {
        logIn("5552109");
        int rid = createRoom(otherUser("5552110"), 0, "Members welcome");
        enter(rid);
        KRoomPresenter.getInstance().showMemberShip();
        MemberShipFragment sheet = KRoomPresenter.getInstance().memberShipFragment;
        String join = ArbChatApplication.getResString(R.string.become_member);
        idleUntil(() -> clickable(sheet, join) != null);

        tapNode(sheet, clickable(sheet, join));
        idleUntil(() -> post("/index.php", "action", "room.getMyVipRoomList", "token", ArbChatApplication.instance.getToken())
                .getJSONObject("response_data").getJSONArray("list").length() == 1);
    }

    /** A finger's tap on the centre of the sheet's node. */
    static void tapNode(MemberShipFragment sheet, SemanticsNode node) {
        androidx.compose.ui.geometry.Rect bounds = node.getBoundsInWindow();
        Start.tapAt((View) composeRoot(sheet.getDialog().getWindow().getDecorView()), (bounds.getLeft() + bounds.getRight()) / 2,
                (bounds.getTop() + bounds.getBottom()) / 2);
    }

    /** The sheet's clickable node that shows text, after the layout pass that a device's next frame runs. */
    static SemanticsNode clickable(MemberShipFragment sheet, String text) {
        RootForTest root = sheet.getDialog() == null ? null : composeRoot(sheet.getDialog().getWindow().getDecorView());
        if (root == null) {
            return null;
        }
        root.measureAndLayoutForTest();
        return find(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
    }

    static SemanticsNode find(SemanticsNode node, String text) {
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode hit = find(child, text);
            if (hit != null) {
                return hit;
            }
        }
        boolean shows = node.getConfig().contains(SemanticsProperties.INSTANCE.getText())
                && String.valueOf(node.getConfig().get(SemanticsProperties.INSTANCE.getText())).contains(text);
        SemanticsNode parent = node.getParent();
        return shows && parent != null && parent.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) ? parent : null;
    }

    public static RootForTest composeRoot(View view) {
        if (view instanceof RootForTest) {
            return (RootForTest) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RootForTest root = composeRoot(((ViewGroup) view).getChildAt(i));
            if (root != null) {
                return root;
            }
        }
        return null;
    }

    static int admins(int rid) throws Exception {
        return post("/index.php", "action", "room.getAdminList", "token", ArbChatApplication.instance.getToken(), "rid", rid)
                .getJSONArray("response_data").length();
    }
}
