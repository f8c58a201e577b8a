/*
 * Sets up, through server calls, an owner whose room is holding a fan call and a signed-in user
 * who follows that owner, then checks the follower's Party page. Each server step comes before
 * MainActivity is built, so the page's first load sees the call. Under the paused looper mode,
 * posted work runs only when the main looper is idled, not as soon as it is posted. The test finds
 * SquareListFragment, then the Party page and the friends-in-room sheet through the shown helper,
 * taps a room row, and checks that KRoomWrapperActivity was started and KRoomCore holds the
 * created room.
 */
package com.quavovo.hsing.fragment;

import static com.telletor.FeatureHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A room owner's fan call as a follower who is not in the room meets it: the Party page's friends panel turns to the
 * followed owner's convening room, and its sheet takes the follower into that room.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FanCallFollowerJobTest {

    /**
     * Leaves the room the tap entered, so the shared KRoomCore instance carries no room into the
     * next test; this runs before FeatureHost.end().
     */
    @After
    public void stop() {
        KRoomCore.getInstance().leaveRoom();
        FeatureHost.end();
    }

    /**
     * Returns the first fragment of the given type in the parent's child fragment manager that has
     * a view, or null; fragments with no view yet, or none left, are skipped, and nested managers
     * are not searched.
     */
    static <T extends Fragment> T shown(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void aFollowerSeesTheOwnersFanCallOnThePartyPageAndEntersItsRoom() throws Exception {
        FeatureHost.begin();
        FeatureHost.applyArea();
        String me = ArbChatApplication.instance.cachedToken;
        JSONObject owner = FeatureHost.signUp("owner@feature.test");
        String ownerToken = owner.getString("token");
        FeatureHost.call(ownerToken, "action", "user.updateUInfo", "nick", "Karim");
        // The room id comes from response_data of the create call and is compared with KRoomCore's
        // room at the end.
        int rid = FeatureHost.call(ownerToken, "action", "room.createRoomEx", "game_type", 0, "little_game_type", 0,
                "topic", "Fans night").getJSONObject("response_data").getInt("rid");
        // The owner enters the room they made, with an empty password.
        FeatureHost.call(ownerToken, "action", "Action/RoomApi.joinRoom", "rid", rid, "passwd", "");
        // The signed-in user follows the owner; the panel under test lists only followed owners.
        FeatureHost.call(me, "action", "user.subcribe", "touid", owner.getInt("uid"));
        FeatureHost.call(ownerToken, "action", "Action/RoomApi.startCallFans", "rid", rid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        apphost.Start.tap(FeatureHost.shown(() -> withText(main.getWindow().getDecorView(), ArbChatApplication.getResString(R.string.party))));
        // findFirst().get() throws NoSuchElementException when no SquareListFragment is in the
        // manager, failing the test there.
        SquareListFragment list = (SquareListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof SquareListFragment).findFirst().get();
        // The lookup is repeated on each poll, and each step is checked for null first, because
        // the Party page and its panel may not exist yet.
        FeatureHost.waitFor(() -> shown(list, SquareFragment.class) != null
                && shown(list, SquareFragment.class).friendsInRoomLayout != null
                && shown(list, SquareFragment.class).friendsInRoomLayout.isShown());
        SquareFragment party = shown(list, SquareFragment.class);
        assertTrue(party.friendsInRoomLayout.isSelected());
        assertEquals(ArbChatApplication.getResString(R.string.conveneing), party.inRoomView.getText().toString());
        // "Karim" is the nick the owner set on the server before the call started.
        assertEquals("Karim", party.focusUserView.getText().toString());

        apphost.Start.tap(party.friendsInRoomLayout);
        // The sheet opens on the Party list's fragment manager.
        FeatureHost.waitFor(() -> shown(list, FriendsInRoomDialogFragment.class) != null);
        FriendsInRoomDialogFragment sheet = shown(list, FriendsInRoomDialogFragment.class);
        RecyclerView rooms = sheet.friendsRecyclerView;
        // The row is tapped once the sheet's list has stopped loading (a later page would move the rows under the tap).
        apphost.Start.tap(FeatureHost.shown(() -> rooms.findViewHolderForAdapterPosition(0) == null
                || sheet.friendsAdapter.isLoading() || sheet.refreshLayout.isRefreshing() ? null
                : rooms.findViewHolderForAdapterPosition(0).itemView));
        // peek leaves the started intent in place; getNextStartedActivity below takes it.
        FeatureHost.waitFor(() -> shadowOf(ArbChatApplication.instance).peekNextStartedActivity() != null);

        Intent started = shadowOf(ArbChatApplication.instance).getNextStartedActivity();
        assertEquals(KRoomWrapperActivity.class.getName(), started.getComponent().getClassName());
        // The rid was read from the room-creation response, so this ties the entered room to the
        // owner's room.
        assertEquals(rid, KRoomCore.getInstance().room.getRid());
    }
}
