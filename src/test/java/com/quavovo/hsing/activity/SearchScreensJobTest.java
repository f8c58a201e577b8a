package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.telletor.FeatureHost;
import com.telletor.ar.R;
import com.telletor.kroom.RoomReadingJobTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apphost.Start;

/** The Party tab's room search and the Messages tab's user search, typed into the field their toolbars hold, list what matches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScreensJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    private static void search(EditText field, String text) {
        Start.type(field, text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theRoomAndItsOwnerAreFoundByWhatIsTyped() throws Exception {
        FeatureHost.begin();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        JSONObject host = FeatureHost.signUp("host@feature.test");
        int rid = Integer.parseInt(FeatureHost.call(host.getString("token"), "action", "room.createRoomEx", "game_type", 1,
                "topic", "Oud and tea").getJSONObject("response_data").getString("rid"));

        SearchRoomActivity rooms = Robolectric.buildActivity(SearchRoomActivity.class).setup().get();
        search(rooms.searchEdit, "oud");
        FeatureHost.waitFor(() -> rooms.roomList.size() == 1);
        assertEquals(rid, ((KRoom) rooms.roomList.get(0)).getRid());
        // The found room's name reads on the page, and "No related content" stays hidden under it.
        FeatureHost.waitFor(() -> !rooms.adapter.isLoading() && rooms.findViewById(R.id.search_rv).findViewById(R.id.tv_hot_room_name) != null);
        double contrast = RoomReadingJobTest.contrastBehind(rooms.findViewById(R.id.search_rv).findViewById(R.id.tv_hot_room_name));
        assertTrue("room name on the search page, contrast " + contrast, contrast >= 4.5);
        assertFalse(rooms.findViewById(R.id.tv_no_related_content).isShown());

        SearchUsersActivity users = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();
        search(users.searchEdit, String.valueOf(host.getInt("uid")));
        FeatureHost.waitFor(() -> users.adapter.getData().size() == 1);
        assertEquals(host.getInt("uid"), users.adapter.getData().get(0).getUid());
        // The row's follow is in reach, and "No related content" shows only for a search that found no one.
        Start.tap(FeatureHost.shown(() -> users.adapter.isLoading() || ((ViewGroup) users.findViewById(R.id.search_rv)).getChildCount() == 0 ? null
                : ((ViewGroup) users.findViewById(R.id.search_rv)).getChildAt(0).findViewById(R.id.user_item_action_tv)));
        assertFalse(users.findViewById(R.id.tv_no_related_content).isShown());
    }

    /** Following a found user whom I blocked offers to unblock them; each offer unblocks the user that it was made for. */
    @Test
    public void eachOfferToUnblockAFoundUserUnblocksThatUser() throws Exception {
        FeatureHost.begin();
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        String token = ArbChatApplication.instance.getToken();
        int first = FeatureHost.signUp("first@feature.test").getInt("uid");
        int second = FeatureHost.signUp("second@feature.test").getInt("uid");
        FeatureHost.call(token, "action", "report.addBlackList", "touid", first);
        FeatureHost.call(token, "action", "report.addBlackList", "touid", second);

        SearchUsersActivity users = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();
        // The app's task as the system reports it: the search on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = users.getComponentName();
        shadowOf((ActivityManager) users.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        for (int uid : new int[] {first, second}) {
            search(users.searchEdit, String.valueOf(uid));
            FeatureHost.waitFor(() -> users.adapter.getData().size() == 1 && users.adapter.getData().get(0).getUid() == uid);
            Start.tap(FeatureHost.shown(() -> users.adapter.isLoading() || ((ViewGroup) users.findViewById(R.id.search_rv)).getChildCount() == 0 ? null
                    : ((ViewGroup) users.findViewById(R.id.search_rv)).getChildAt(0).findViewById(R.id.user_item_action_tv)));
            FeatureHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RcConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
            RcConfirmDialog offer = (RcConfirmDialog) ShadowDialog.getLatestDialog();
            // The first offer is declined, the second taken.
            Start.tap(FeatureHost.shown(() -> uid == first ? offer.negativeButton : offer.positiveButton));
        }
        FeatureHost.waitFor(() -> !blocked(token, second));
        assertTrue(blocked(token, first));
    }

    private static boolean blocked(String token, int uid) throws Exception {
        return FeatureHost.call(token, "action", "report.checkInBlackList", "touid", uid).getJSONObject("response_data").getInt("inblacklist") == 1;
    }
}
