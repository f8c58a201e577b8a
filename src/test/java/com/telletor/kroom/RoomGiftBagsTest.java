/*
 * Checks that a running charge gift bag reaches the room in two places. A logged-in user has the
 * test server offer and trigger a bag, the app's gift bag status is refreshed until it holds an
 * effective bag, and only then is another user's room entered. The box window is looked up in the
 * room's whole view tree after a pause and resume; tapping it opens the first-charge dialog. The
 * gift panel's description must then carry the same bag's message, and its own tap opens a second
 * such dialog. The bag status is a static field, reset after each test.
 */
package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;


import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.FirstChargeGiftBoxDialogFragment;
import com.quavovo.hsing.task.GetGiftBagStatusTask;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.views.GiftBoxWindowView;
import com.telletor.kroom.ui.GiftPopWindowKRoom;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.KRoomFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import appserver.TestGiftBags;
import apphost.Start;

/** In a room: a running gift bag shows its box window on the room screen and its message on the gift panel's banner. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftBagsTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    @After
    public void stop() {
        // The status is static and outlives the test, so without this a later wait for a non-null
        // status would pass at once on this test's bag.
        GetGiftBagStatusTask.giftBagStatus = null;
    }

    /**
     * Depth-first: the view itself if it is a box window, else the first match among its children
     * in order; null when there is none, which keeps shown() waiting.
     */
    static GiftBoxWindowView boxWindow(View view) {
        if (view instanceof GiftBoxWindowView) {
            return (GiftBoxWindowView) view;
        }
        // The instanceof check in the condition ends the loop at once for leaf views, so the cast
        // is only reached on groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GiftBoxWindowView found = boxWindow(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aRunningPartyBagShowsItsBoxWindowWhichOpensItAndItsMessageOnTheGiftPanel() throws Exception {
        int me = logIn("5550401");
        TestGiftBags.offer(me, 2);
        String token = ArbChatApplication.instance.getToken();
        // Triggers the bag type that was offered just above; a status with a code fails the test
        // here rather than in a later wait.
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/ChargeGiftBag.triggerChargeGiftBag", "token", token, "bagType", 2)));
        GetGiftBagStatusTask.refreshIfNeeded(true);
        // The refresh answers on other threads, so the main looper is run until the status holds
        // an effective bag.
        idleUntil(() -> GetGiftBagStatusTask.giftBagStatus != null && GetGiftBagStatusTask.giftBagStatus.getEffectiveGiftBag() != null);
        KRoomHandler.goToKRoom(createRoom(otherUser("5550402"), 0, "Party night"), 0);
        ActivityController<KRoomWrapperActivity> room = openStarted(KRoomWrapperActivity.class);
        KRoomWrapperActivity activity = room.get();
        // The room fragment builds its game view after the activity is set up; the pause and
        // resume below need it in place.
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof KRoomFragment && ((KRoomFragment) fragment).getGameView() != null));
        // The room's seats come after its first resume; the box window shows when the user comes back to the room.
        room.pause().resume();
        GiftBoxWindowView window = RoomJobsSupport.shown(() -> boxWindow(activity.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, window.getVisibility());
        // The countdown text is the failure message, so an empty countdown shows what was there.
        assertTrue(window.countdownView.getText().toString(), window.countdownView.getText().length() > 0);
        Start.tap(window);
        // The tap's dialog is found among the activity's fragments once its adapter holds two
        // items.
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(fragment ->
                fragment instanceof FirstChargeGiftBoxDialogFragment && ((FirstChargeGiftBoxDialogFragment) fragment).mFirstChargeAdapter.getItemCount() == 2));

        KRoomPresenter.getInstance().showGiftPopup(me, -1);
        GiftPopWindowKRoom panel = KRoomPresenter.getInstance().giftPopWindow;
        String message = GetGiftBagStatusTask.giftBagStatus.getEffectiveGiftBag().getMsg();
        assertTrue(message, message.startsWith("Party gift bag"));
        // The panel fills its description after it opens, so its text is polled until it equals
        // the bag's message.
        idleUntil(() -> panel.firstChargeDesc != null && message.equals(panel.firstChargeDesc.getText().toString()));
        Start.tap(RoomJobsSupport.shown(() -> panel.firstChargeLayout));
        // The dialog from the box window is still attached, so the panel's tap must bring the
        // count to two.
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof FirstChargeGiftBoxDialogFragment).count() == 2);
    }
}
