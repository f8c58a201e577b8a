/*
 * Seats the logged-in user as a guest in another user's room, opens the background-music sheet,
 * and taps its add button. It then builds each activity that tap started, from its recorded
 * intent, and checks the title of each screen's toolbar.
 */
package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.AddBgmActivity;
import com.telletor.kroom.ui.activity.PlayBgmActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;


/** A seated user's background-music sheet adds music through the play list and the local music screens, each under its toolbar. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's device
public class RoomBgmScreensJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    private static String title(BasicActivity screen) {
        // Reads the title from the toolbar_title view inside the screen's toolbar.
        return ((TextView) screen.getToolbar().findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void theSheetsAddButtonOpensThePlayListAndTheLocalMusic() throws Exception {
        int me = logIn("5550037");
        // The room belongs to another user, so the logged-in user enters as a guest and must apply
        // for a seat.
        int rid = createRoom(otherUser("5550038"), 0, "Songs by the sea");
        KRoomJobsTest.enter(rid);
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        presenter.showApplyMicDialog(-1, 2, 0);
        KRoomJobsTest.confirm();
        // The wait ends only when seat 2 holds this user's own uid, not just any user.
        idleUntil(() -> KRoomCore.getInstance().micUsers[2] != null && KRoomCore.getInstance().micUsers[2].getUid() == me);

        presenter.showBgmPlay();
        idleUntil(() -> presenter.bgmPlayFragment.getView() != null);
        apphost.Start.tap(RoomJobsSupport.shown(() -> presenter.bgmPlayFragment.getView().findViewById(R.id.tvAdd)));
        Map<String, Intent> started = new HashMap<>();
        // Drains every intent started so far; keying by class name keeps only the last intent for
        // each screen.
        for (Intent next; (next = shadowOf(ArbChatApplication.instance).getNextStartedActivity()) != null; ) {
            started.put(next.getComponent().getClassName(), next);
        }
        // setup drives each activity through its create and resume steps, so the toolbar is built
        // before its title is read.
        PlayBgmActivity list = Robolectric.buildActivity(PlayBgmActivity.class, started.get(PlayBgmActivity.class.getName())).setup().get();
        AddBgmActivity add = Robolectric.buildActivity(AddBgmActivity.class, started.get(AddBgmActivity.class.getName())).setup().get();
        assertEquals(list.getString(R.string.play_list), title(list));
        assertEquals(add.getString(R.string.local_music), title(add));
    }
}
