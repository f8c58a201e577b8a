package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static com.telletor.kroom.RoomJobsSupport.otherJoins;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.RankInUserFragment;
import com.telletor.kroom.ui.fragment.RoomRankDialogFragment;
import com.telletor.rank.ui.activity.RankingActivity;
import com.telletor.rank.ui.fragment.RankFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

import appserver.TestWallet;

/** After a gift in a room, the in-room ranks and the rankings show it on screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RanksJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    @Before
    public void paceFrames() {
        // Frames paced as the start's host paces them (Start.bootDevice), as a display's vsync would: the pages'
        // endless animations (shimmers, the room's SVGA views) would otherwise run frame after frame within one idle.
        ShadowChoreographer.setPaused(true);
    }

    /** Another user joins the room and sends me a rose (10 coins) from their own phone; the coins are the test's. */
    private static void roseFromAnotherUser(int rid) throws Exception {
        String other = otherUser("5550391");
        otherJoins(other, rid);
        TestWallet.setCoins(JSONUtil.getResponseData(post("/index.php", "action", "user.getUserinfo", "token", other)).getInt("uid"), 100);
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/RoomApi.sendGift", "token", other,
                "rid", rid, "gid", 1, "num", 1, "uids", ArbChatApplication.instance.getUid())));
    }

    /** Whether a laid-out view (a row of a list, not a zero-height one) under root shows this text. */
    private static boolean showsOnScreen(View root, String text) {
        return shown(root, text) != null;
    }

    /** The laid-out text view under root that shows this text. */
    private static TextView shown(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.isShown() && root.getHeight() > 0 ? (TextView) root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The resumed fragment of this type under the manager, at any depth. */
    private static Fragment resumed(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) && fragment.isResumed() ? fragment
                    : fragment.isAdded() ? resumed(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The giver shows at the top of the room, and the rank entry's givers page lists them with the coins. */
    @Test
    public void theRoomsRankEntryListsItsGiver() throws Exception {
        logIn("5550390");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Gifts tonight");
        KRoomWrapperActivity activity = KRoomJobsTest.enter(rid);
        idleUntil(() -> activity.findViewById(R.id.llTopThree) != null);
        // The room screen's own join reaches the server in the background; a gift goes only to a user in the room.
        idleUntil(() -> KRoomJobsTest.online(rid).length() == 1);
        roseFromAnotherUser(rid);
        idleUntil(() -> activity.findViewById(R.id.briv_top_one).getVisibility() == View.VISIBLE);

        apphost.Start.tap(RoomJobsSupport.shown(() -> activity.findViewById(R.id.llTopThree)));
        idleUntil(() -> KRoomPresenter.getInstance().roomRankFragment != null
                && KRoomPresenter.getInstance().roomRankFragment.isResumed());
        RoomRankDialogFragment ranks = KRoomPresenter.getInstance().roomRankFragment;
        apphost.Start.tap(RoomJobsSupport.shown(() -> ranks.tabLayout.getTabAt(0).view));
        idleUntil(() -> {
            Fragment givers = resumed(ranks.getChildFragmentManager(), RankInUserFragment.class);
            return givers != null && showsOnScreen(givers.getView().findViewById(R.id.recyclerview), "10");
        });
        // The giver's row reads on the sheet's own opaque background, whatever the room shows under it.
        View sheet = ranks.getView();
        assertEquals(255, Color.alpha(((ColorDrawable) sheet.getBackground()).getColor()));
        assertTrue(RoomReadingJobTest.contrastBehind(shown(sheet, "10")) >= 4.5);
    }

    /** The gift rank that the Party strip opens shows the giver on its podium, with the coins. */
    @Test
    public void theGiftRankingShowsTheGiver() throws Exception {
        logIn("5550392");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Gifts tonight");
        otherJoins(ArbChatApplication.instance.getToken(), rid);
        roseFromAnotherUser(rid);

        RankingActivity.start4(ArbChatApplication.instance, 1);
        Activity rankings = openStarted(RankingActivity.class).get();
        idleUntil(() -> {
            Fragment gifts = resumed(((FragmentActivity) rankings).getSupportFragmentManager(), RankFragment.class);
            return gifts != null && ((RankFragment) gifts).rankType == 1 && showsOnScreen(gifts.getView(), "10");
        });
    }
}
