/*
 * Checks that room rows are laid out with real size, not just present in adapters. One test enters
 * the owner's own room and searches the chat list for a non-empty text with a height inside a
 * notice bubble. The other seats the owner at position 0 and a guest at position 1 through the
 * server, waits until the room has both seated, opens the gift panel from the bottom bar, and
 * requires two recipient rows laid out side by side within the list's width.
 */
package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherJoins;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomJobsSupport.shown;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.telletor.ar.R;
import com.telletor.kroom.ui.GiftPopWindowKRoom;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import apphost.Start;

/** The room's rows as the room lays them out: the chat's notices and the gift panel's recipients. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomLayoutsJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    /** A text with content that is laid out with a height, inside a notice's bubble (layoutContent). */
    private static boolean shownInBubble(View view, boolean inBubble) {
        // Once a bubble ancestor is passed, the flag stays true for that whole subtree; it is
        // passed by value, so branches beside the bubble keep false.
        inBubble |= view.getId() == R.id.layoutContent;
        // A text counts only with content and a height, so an empty text or one laid out at 0 px
        // returns false.
        if (inBubble && view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getHeight() > 0) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shownInBubble(((ViewGroup) view).getChildAt(i), inBubble)) {
                return true;
            }
        }
        return false;
    }

    /** The owner's room shows its notice line in the chat with its text, in the bubble, not at 0 px. */
    @Test
    public void aRoomNoticeShowsItsTextInTheChat() throws Exception {
        logIn("5551201");
        KRoomWrapperActivity activity = KRoomJobsTest.enter(createRoom(ArbChatApplication.instance.getToken(), 0, "Voice party"));
        // The list is absent until the room's screen is inflated; the search starts from false,
        // since the list itself is not a bubble.
        idleUntil(() -> activity.findViewById(R.id.listview) != null
                && shownInBubble(activity.findViewById(R.id.listview), false));
    }

    /** The gift button of the room's bottom bar offers each seated user as a recipient, side by side. */
    @Test
    public void theBottomBarsGiftPanelLaysOutEverySeatedUser() throws Exception {
        logIn("5551203");
        String token = ArbChatApplication.instance.getToken();
        int rid = createRoom(token, 0, "Voice party");
        KRoomWrapperActivity activity = KRoomJobsTest.enter(rid);
        String guest = otherUser("5551204");
        otherJoins(guest, rid);
        // The owner's token takes seat 0 and the guest's seat 1; a refused seat fails with the
        // server's answer.
        for (String user : new String[] {token, guest}) {
            JSONObject seated = post("/index.php", "action", "Action/RoomApi.joinMic", "token", user, "rid", rid,
                    "pos", user.equals(token) ? 0 : 1);
            assertTrue(seated.toString(), JSONUtil.hasStatusWithoutCode(seated));
        }
        // Waits until both seats are known to the app's room core, so the gift panel lists both
        // users.
        idleUntil(() -> KRoomCore.getInstance().micUsers[0] != null && KRoomCore.getInstance().micUsers[1] != null);

        Start.tap(shown(() -> activity.findViewById(R.id.iv_room_gift)));
        idleUntil(() -> KRoomPresenter.getInstance().giftPopWindow != null);
        GiftPopWindowKRoom panel = KRoomPresenter.getInstance().giftPopWindow;
        RecyclerView recipients = panel.userRecycler;
        // Two adapter items are not enough: both rows must be drawn, and the second row's right
        // edge must lie within the list's width.
        idleUntil(() -> panel.userAdapter.getData().size() == 2 && recipients.getChildCount() == 2
                && recipients.getChildAt(1).getRight() <= recipients.getWidth());
        panel.dismiss();
    }
}
