package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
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

import apphost.Start;

/** Jobs 10 and 27: the Party tab's room search and the Messages tab's user search, typed into the field their toolbars hold, list what matches. */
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
}
