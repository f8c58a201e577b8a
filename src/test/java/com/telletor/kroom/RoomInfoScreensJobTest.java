package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.KRoomInformationActivity;
import com.quavovo.hsing.activity.RoomTopicsModifyActivity;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.activity.RoomThemesActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import apphost.Start;


/** Job 17: the room's avatar opens the room information under its toolbar; the owner's decoration row opens the themes, and the topic row's editor saves a new topic to the room. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomInfoScreensJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    @Test
    public void theAvatarOpensTheRoomsInformationWhoseRowsOpenTheThemesAndTheTopicEditor() throws Exception {
        logIn("5550031");
        int rid = createRoom(ArbChatApplication.instance.getToken(), 0, "Oud and tea");
        KRoomWrapperActivity room = KRoomJobsTest.enter(rid);
        idleUntil(() -> room.findViewById(R.id.riv_room_avatar) != null);

        Start.tap(room.findViewById(R.id.riv_room_avatar));
        KRoomInformationActivity info = openStarted(KRoomInformationActivity.class).get();
        idleUntil(() -> String.valueOf(rid).equals(((TextView) info.findViewById(R.id.room_room_id_layout)
                .findViewById(R.id.setting_content_tv)).getText().toString()));

        Start.tap(info.findViewById(R.id.room_theme_layout));
        RoomThemesActivity themes = openStarted(RoomThemesActivity.class).get();
        assertEquals(themes.getString(R.string.kroom_bg_theme),
                ((TextView) themes.getToolbar().findViewById(R.id.toolbar_title)).getText().toString());

        Start.tap(info.findViewById(R.id.room_type_layout));
        RoomTopicsModifyActivity topic = openStarted(RoomTopicsModifyActivity.class).get();
        Start.type(topic.editText, "Share a story tonight");
        Start.tap(topic.saveMenuItem.getActionView());
        idleUntil(() -> "Share a story tonight".equals(KRoomCore.getInstance().room.getTalkTopic()));
    }
}
