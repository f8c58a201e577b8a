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
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.KRoomInformationActivity;
import com.quavovo.hsing.activity.RoomBlackListActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.JSONUtil;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.UserInfoCradFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import apphost.Start;
import appserver.AppServer;
import appserver.TestWallet;

/** The user card that a tap on a seat opens offers each viewer the controls of their role; the room's black list lets a blocked user back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomUserCardJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    static final int[] MANAGER_CONTROLS = {R.id.ivMicAction, R.id.ivBlockade, R.id.ivKickOut};

    /** The seat's card, once the user's profile is bound to it (the controls are decided as it binds). */
    static UserInfoCradFragment boundCard(KRoomWrapperActivity activity, int seat) throws Exception {
        UserInfoCradFragment card = RoomControlsJobTest.card(activity, seat);
        idleUntil(() -> RoomControlsJobTest.text(card, R.id.tv_room_id).length() > 0);
        return card;
    }

    static void assertShown(UserInfoCradFragment card, boolean shown, int... ids) {
        for (int id : ids) {
            View view = card.getView().findViewById(id);
            assertEquals(view.getResources().getResourceEntryName(id), shown, view.isShown());
        }
    }

    /** A guest taps the seated owner: the card offers at, gift and follow, and none of the owner's controls; the name, id and family read. */
    @Test
    public void aGuestsCardOffersFollowAndNoManagerControls() throws Exception {
        String owner = otherUser("5552301");
        int rid = createRoom(owner, 0, "Open mic night");
        otherJoins(owner, rid);
        post("/index.php", "action", "Action/RoomApi.joinMic", "token", owner, "rid", rid, "pos", 0);
        AppServer.family(JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", owner)).getInt("uid"), "Oud lovers");
        logIn("5552302");
        KRoomWrapperActivity activity = RoomControlsJobTest.enter(rid);

        UserInfoCradFragment card = boundCard(activity, 0);
        assertShown(card, true, R.id.ivAt, R.id.ivSendGift, R.id.tvFollow);
        assertShown(card, false, MANAGER_CONTROLS);
        assertShown(card, false, R.id.ivUserManagement);
        idleUntil(() -> card.getView().findViewById(R.id.flFamily).getBackground() != null);
        for (int id : new int[] {R.id.tvUserName, R.id.tv_room_id, R.id.tvFamily}) {
            double contrast = RoomReadingJobTest.contrastBehind(card.getView().findViewById(id));
            assertTrue(card.getResources().getResourceEntryName(id) + " on the card, contrast " + contrast, contrast >= 4.5);
        }
    }

    /** The owner taps a seated guest: the card offers the seat, mute, admin, blockade and kick controls as well, and the guest's gifts. */
    @Test
    public void theOwnersCardOffersTheManagerControls() throws Exception {
        int me = logIn("5552303");
        String guest = otherUser("5552304");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "House rules");
        KRoomWrapperActivity activity = RoomControlsJobTest.enter(rid);
        otherJoins(guest, rid);
        post("/index.php", "action", "Action/RoomApi.joinMic", "token", guest, "rid", rid, "pos", 2);
        TestWallet.setCoins(me, 100);
        post("/index.php", "action", "gift.sendPrivateGift", "token", ArbChatApplication.instance.getToken(), "gid", 1,
                "touid", JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", guest)).getInt("uid"));

        UserInfoCradFragment card = boundCard(activity, 2);
        assertShown(card, true, MANAGER_CONTROLS);
        assertShown(card, true, R.id.ivMicStatus, R.id.ivUserManagement, R.id.tvFollow);
        // Each control's icon has its own look when the card selects it (over an animated background).
        for (int id : new int[] {R.id.ivMicAction, R.id.ivMicStatus, R.id.ivUserManagement}) {
            Drawable icon = ((TextView) card.getView().findViewById(id)).getCompoundDrawablesRelative()[1];
            assertTrue(card.getResources().getResourceEntryName(id), icon.setState(new int[] {android.R.attr.state_selected}));
        }
        // The guest's received gift is a cell of the card's gift strip, not a picture as wide as the card.
        ViewGroup gifts = card.getView().findViewById(R.id.recyGift);
        idleUntil(() -> gifts.getChildCount() == 1 && gifts.getChildAt(0).getWidth() > 0);
        assertTrue(gifts.getChildAt(0).getWidth() < gifts.getWidth() / 4);
    }

    /** The owner lets the room's only blocked user back from the room's black list: the list then says it is empty. */
    @Test
    public void unblockingTheLastBlockedUserShowsTheEmptyBlackList() throws Exception {
        logIn("5552305");
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        String owner = ArbChatApplication.instance.getToken();
        String guest = otherUser("5552306");
        int rid = createRoom(owner, 0, "Quiet corner");
        post("/index.php", "action", "Action/RoomApi.blockade", "token", owner, "rid", rid, "op", 1,
                "touid", JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", guest)).getInt("uid"));
        KRoomWrapperActivity activity = RoomControlsJobTest.enter(rid);

        Start.tap(shown(() -> activity.findViewById(R.id.riv_room_avatar)));
        KRoomInformationActivity info = openStarted(KRoomInformationActivity.class).get();
        Start.tap(shown(() -> info.findViewById(R.id.room_black_list_layout)));
        RoomBlackListActivity blacks = openStarted(RoomBlackListActivity.class).get();
        Start.tap(shown(() -> blacks.listview.findViewHolderForAdapterPosition(0) == null ? null
                : blacks.listview.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_black_list_del)));
        idleUntil(() -> blacks.nodata.isShown());
        assertEquals(0, blacks.dataList.size());
    }
}
