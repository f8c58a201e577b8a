package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.openStarted;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomJobsSupport.shown;
import static com.telletor.kroom.RoomPlayJobsTest.more;
import static com.telletor.kroom.RoomPlayJobsTest.position;
import static com.telletor.kroom.RoomPlayJobsTest.row;
import static com.telletor.kroom.RoomPlayJobsTest.sing;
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
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.telletor.ar.R;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.game.HostCore;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.MoreSettingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The little-game rooms of the create screen: a mode that the server offers, made and entered. */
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
        idleUntil(() -> screen.createButton != null);
        apphost.Start.tap(shown(() -> tile(modes, "Host")));
        apphost.Start.type(shown(() -> screen.findViewById(R.id.edt_room_topic)), "Host night");
        apphost.Start.tap(shown(() -> screen.createButton));
        idleUntil(() -> shadowOf(ArbChatApplication.instance).peekNextStartedActivity() != null);
        openStarted(KRoomWrapperActivity.class);
        KRoomCore core = KRoomCore.getInstance();
        idleUntil(() -> !core.notInRoom && core.game instanceof HostCore && ((HostCore) core.game).hostView != null);
        assertEquals(9, core.room.getLittle_game_type());
    }

    /** The More menu's mode sheet switches a Host room to singing, which ends the host game, and back to Host. */
    @Test
    public void hostRoomSwitchedToSingingAndBackToHost() throws Exception {
        logIn("5552311");
        int rid = JSONUtil.getResponseData(post("/index.php", "action", "room.createRoomEx", "token",
                ArbChatApplication.instance.getToken(), "game_type", 2, "little_game_type", 9, "topic", "Host night")).getInt("rid");
        KRoomWrapperActivity activity = KRoomJobsTest.enter(rid);
        KRoomCore core = KRoomCore.getInstance();
        idleUntil(() -> core.game instanceof HostCore);

        // The sheet's first mode is singing, which asks for a song type.
        MoreSettingFragment moods = more(activity, 21);
        apphost.Start.tap(row(moods, position(moods, 21)));
        idleUntil(() -> KRoomPresenter.getInstance().modeSelectFragment != null
                && row(KRoomPresenter.getInstance().modeSelectFragment.getView(), R.id.recyclerview, 0) != null);
        apphost.Start.tap(shown(() -> row(KRoomPresenter.getInstance().modeSelectFragment.getView(), R.id.recyclerview, 0)));
        idleUntil(() -> sing(activity) != null && row(sing(activity).getView(), R.id.rv_song_type, 1) != null);
        apphost.Start.tap(shown(() -> row(sing(activity).getView(), R.id.rv_song_type, 1)));
        apphost.Start.tap(shown(() -> sing(activity).getView().findViewById(R.id.tvAction)));
        idleUntil(() -> KRoomJNI.getRoomInfo().getPropers().getGametype() == 1 && !(core.game instanceof HostCore));

        // The sheet's last mode is Host, which asks to confirm.
        moods = more(activity, 21);
        apphost.Start.tap(row(moods, position(moods, 21)));
        apphost.Start.tap(shown(() -> row(KRoomPresenter.getInstance().modeSelectFragment.getView(), R.id.recyclerview, 4)));
        idleUntil(() -> KRoomPresenter.getInstance().commonConfirmDialog != null && KRoomPresenter.getInstance().commonConfirmDialog.isShowing());
        apphost.Start.tap(shown(() -> KRoomPresenter.getInstance().commonConfirmDialog.positiveButton));
        idleUntil(() -> core.game instanceof HostCore);
    }
}
