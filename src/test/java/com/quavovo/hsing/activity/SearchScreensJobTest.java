package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.telletor.FeatureHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 10 and 27: the Party tab's room search and the Messages tab's user search, typed into the field their toolbars hold, list what matches. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensJobTest {

    @After
    public void end() {
        FeatureHost.end();
    }

    private static void search(EditText field, String text) {
        field.setText(text);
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

        SearchUsersActivity users = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();
        search(users.searchEdit, String.valueOf(host.getInt("uid")));
        FeatureHost.waitFor(() -> users.adapter.getData().size() == 1);
        assertEquals(host.getInt("uid"), users.adapter.getData().get(0).getUid());
    }
}
