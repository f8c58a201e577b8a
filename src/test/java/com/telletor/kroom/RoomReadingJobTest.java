package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherJoins;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.dialog.FollowTipsDialogFragment;
import com.quavovo.hsing.event.EventBus;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.fragment.UserInfoCradFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import apphost.Start;

/** What the room shows reads: the seat menu's rows and the sheet that a follow from a user's card opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomReadingJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    /** The contrast of text's colour on the nearest background behind it (its own parents'), at its centre. */
    public static double contrastBehind(TextView text) throws Exception {
        idleUntil(() -> text.getWidth() > 0);
        int x = text.getWidth() / 2, y = text.getHeight() / 2;
        View behind = text;
        while (behind.getBackground() == null || behind == text) {
            x += behind.getLeft();
            y += behind.getTop();
            behind = (View) behind.getParent();
        }
        Bitmap drawn = Bitmap.createBitmap(behind.getWidth(), behind.getHeight(), Bitmap.Config.ARGB_8888);
        behind.getBackground().setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        behind.getBackground().draw(new Canvas(drawn));
        return ColorUtils.calculateContrast(text.getCurrentTextColor(), drawn.getPixel(x, y) | 0xFF000000);
    }

    /** The owner taps an empty seat; each row of the seat menu reads on its row. */
    @Test
    public void theSeatMenuRowsRead() throws Exception {
        logIn("5552401");
        KRoomWrapperActivity activity = RoomControlsJobTest.enter(createRoom(ArbChatApplication.instance.getToken(), 0, "Seats for all"));
        ViewGroup seats = activity.findViewById(R.id.rlRoomLayout).findViewById(R.id.rv_seats);
        idleUntil(() -> seats.getChildAt(3) != null);
        Start.tap(RoomJobsSupport.shown(() -> seats.getChildAt(3).findViewById(R.id.briv_user_avater)));
        KRoomPresenter presenter = KRoomPresenter.getInstance();
        idleUntil(() -> presenter.seatMenuDialog != null && presenter.seatMenuDialog.isShowing());
        ListView rows = presenter.seatMenuDialog.findViewById(R.id.list_dialog_lv);
        idleUntil(() -> rows.getChildCount() == 3 && rows.getChildAt(0).getWidth() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.list_dialog_item_tv);
            double contrast = contrastBehind(label);
            assertTrue(label.getText() + " on its row, contrast " + contrast, contrast >= 4.5);
        }
    }

    /** A guest follows the owner from the owner's card; the sheet that tells of it names the owner. */
    @Test
    public void theFollowSheetNamesWhomOneFollowed() throws Exception {
        String owner = otherUser("5552402");
        post("/index.php", "action", "user.updateUInfo", "token", owner, "nick", "Karim");
        FollowTipsDialogFragment.canShow = true; // a new process's value: the sheet shows once a process
        int rid = createRoom(owner, 0, "Follow me");
        otherJoins(owner, rid);
        post("/index.php", "action", "Action/RoomApi.joinMic", "token", owner, "rid", rid, "pos", 0);
        logIn("5552403");
        EventBus.getInstance().startDispatching(); // as StartActivity does on each start
        KRoomWrapperActivity activity = RoomControlsJobTest.enter(rid);
        UserInfoCradFragment card = RoomUserCardJobTest.boundCard(activity, 0);
        String nick = RoomControlsJobTest.text(card, R.id.tvUserName);

        Start.tap(RoomJobsSupport.shown(() -> card.getView().findViewById(R.id.flFollow)));
        // The newest dialog, whichever room screen shows it (an earlier test's room may still listen for the follow).
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_follow_tips) != null);
        String tips = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_follow_tips)).getText().toString();
        assertTrue("\"" + tips + "\" names " + nick, !nick.isEmpty() && tips.contains(nick));
    }
}
