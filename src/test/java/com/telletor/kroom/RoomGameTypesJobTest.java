package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.RoomModeChooseActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.KRoomHandler;
import com.telletor.ar.R;
import com.telletor.kroom.game.HostCore;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The little-game rooms of the create screen (JOBS.md 11, 19): a mode that the server offers, made and entered. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomGameTypesJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    static View tile(ViewGroup modes, String name) {
        for (int i = 0; i < modes.getChildCount(); i++) {
            TextView label = modes.getChildAt(i).findViewById(R.id.tv_game_type);
            if (name.contentEquals(label.getText())) {
                return modes.getChildAt(i);
            }
        }
        return null;
    }

    /** The create screen's Host mode makes a room with little_game_type 9, which runs the host game with its view bound. */
    @Test
    public void hostModeMakesARoomThatRunsTheHostGame() throws Exception {
        logIn("5552301");
        // As StartActivity starts the app's events, and MainActivity, under the create screen, subscribes the handler
        // that enters the new room.
        EventBus.getInstance().startDispatching();
        KRoomHandler.getInstance();
        // As the Party tab's "+" and My rooms open it: a plain intent.
        RoomModeChooseActivity screen = Robolectric.buildActivity(RoomModeChooseActivity.class,
                new Intent(ArbChatApplication.instance, RoomModeChooseActivity.class)).setup().get();
        ViewGroup modes = screen.findViewById(R.id.rv_room_type);
        idleUntil(() -> tile(modes, "Host") != null && screen.createButton != null);
        tile(modes, "Host").performClick();
        ((EditText) screen.findViewById(R.id.edt_room_topic)).setText("Host night");
        screen.createButton.performClick();
        idleUntil(() -> shadowOf(ArbChatApplication.instance).peekNextStartedActivity() != null);
        openStarted(KRoomWrapperActivity.class);
        KRoomCore core = KRoomCore.getInstance();
        idleUntil(() -> !core.notInRoom && core.game instanceof HostCore && ((HostCore) core.game).hostView != null);
        assertEquals(9, core.room.getLittle_game_type());
    }
}
