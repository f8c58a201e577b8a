/*
 * Sends lines in a room owned by another user and checks how the chat list shows them. The first
 * test checks that a sent line gets the nine-patch bubble background. The second checks that, over
 * twelve lines, the newest stays fully visible and the list becomes scrollable. The third checks
 * that the sender's nick sits wholly above its bubble and reads with enough contrast against the
 * room drawn behind it. hasBubble finds the bubble container by walking the view tree, and
 * onScreen turns a view into a rectangle in window coordinates.
 */
package com.telletor.kroom;

import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.ArbChatApplication;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import apphost.Start;


/**
 * Under the start's native graphics, where a nine-patch needs its compiled chunk: the line sent in the room
 * shows in the room's bubble, kroom_chat_bubble stretched by chat_bubble_base's chunk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomChatBubbleJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    private static boolean hasBubble(View view) {
        // A bubble is a flContent view whose background is a nine-patch; the search checks the
        // view itself and then each child, depth-first.
        if (view.getId() == R.id.flContent && view.getBackground() instanceof NinePatchDrawable) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasBubble(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSentLineShowsInTheRoomsBubble() throws Exception {
        logIn("5550035");
        int rid = createRoom(otherUser("5550036"), 0, "Say hello and make friends");
        KRoomWrapperActivity room = KRoomJobsTest.enter(rid);
        // The room's input must exist before anything can be typed into it.
        idleUntil(() -> room.findViewById(R.id.edt_room_input) != null);

        Start.type(KRoomJobsTest.openInput(room), "Hello room");
        Start.tap(RoomJobsSupport.shown(() -> room.findViewById(R.id.iv_send_text)));
        idleUntil(() -> hasBubble(room.getWindow().getDecorView()));
    }

    /** Line after line, the chat follows the newest, whole inside the chat's window once the lines fill it. */
    @Test
    public void theChatFollowsTheNewestLine() throws Exception {
        logIn("5550037");
        int rid = createRoom(otherUser("5550038"), 0, "Say hello and make friends");
        KRoomWrapperActivity room = KRoomJobsTest.enter(rid);
        idleUntil(() -> room.findViewById(R.id.edt_room_input) != null);
        RecyclerView chat = room.findViewById(R.id.listview);

        for (int line = 1; line <= 12; line++) {
            String text = "Line " + line;
            Start.type(KRoomJobsTest.openInput(room), text);
            Start.tap(RoomJobsSupport.shown(() -> room.findViewById(R.id.iv_send_text)));
            // Each wait is tied to its own line's text, so a check cannot pass on the line before
            // it.
            idleUntil(() -> {
                int last = chat.getAdapter().getItemCount() - 1;
                RecyclerView.ViewHolder newest = chat.findViewHolderForAdapterPosition(last);
                return ((LinearLayoutManager) chat.getLayoutManager()).findLastCompletelyVisibleItemPosition() == last
                        && newest != null && text.equals(((TextView) newest.itemView.findViewById(R.id.list_item_content_tv)).getText().toString());
            });
        }
        // Being able to scroll up shows the twelve lines overflowed the list, so the list really
        // had to follow the newest line.
        assertTrue(chat.canScrollVertically(-1));
    }

    private static Rect onScreen(View view) {
        // Turns a view into window coordinates; for example, a 200×40 view at (16, 420) gives
        // Rect(16, 420, 216, 460).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The sender's nick above the line stands whole (the bubble, pulled up, starts below it) and reads on the room. */
    @Test
    public void theSendersNickIsWholeAndReadableAboveTheBubble() throws Exception {
        logIn("5550039");
        // The nick is set so the row shows a non-empty nick; the response is not checked.
        RoomJobsSupport.post("/index.php", "action", "user.updateUInfo", "token", ArbChatApplication.instance.getToken(), "nick", "Salma");
        int rid = createRoom(otherUser("5550040"), 0, "Say hello and make friends");
        KRoomWrapperActivity room = KRoomJobsTest.enter(rid);
        idleUntil(() -> room.findViewById(R.id.edt_room_input) != null);
        RecyclerView chat = room.findViewById(R.id.listview);

        Start.type(KRoomJobsTest.openInput(room), "Hello room");
        Start.tap(RoomJobsSupport.shown(() -> room.findViewById(R.id.iv_send_text)));
        TextView[] nick = new TextView[1];
        idleUntil(() -> {
            // Scans every visible row and keeps the last one that has a laid-out, non-empty nick
            // and a bubble.
            for (int i = 0; i < chat.getChildCount(); i++) {
                TextView shown = chat.getChildAt(i).findViewById(R.id.tvNick);
                if (shown != null && shown.getWidth() > 0 && shown.getText().length() > 0 && hasBubble(chat.getChildAt(i))) {
                    nick[0] = shown;
                }
            }
            return nick[0] != null;
        });
        // Relies on the row's layout: the nick's grandparent also holds the bubble's flContent.
        View bubble = ((View) nick[0].getParent().getParent()).findViewById(R.id.flContent);
        Rect nickRect = onScreen(nick[0]);
        // A nick bottom at or above the bubble top means the two do not overlap.
        assertTrue("nick " + nickRect + " under the bubble " + onScreen(bubble), nickRect.bottom <= onScreen(bubble).top);

        View decor = room.getWindow().getDecorView();
        // The nick is hidden for a single draw so the pixel at its centre shows what lies behind
        // it; it is made visible again right after.
        nick[0].setVisibility(View.INVISIBLE);
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        nick[0].setVisibility(View.VISIBLE);
        int behindNick = drawn.getPixel(nickRect.centerX(), nickRect.centerY());
        // Forcing alpha to 0xFF keeps the background opaque, as ColorUtils.calculateContrast
        // requires; it throws for a translucent background.
        double contrast = ColorUtils.calculateContrast(nick[0].getCurrentTextColor(), behindNick | 0xFF000000);
        assertTrue("nick on the room, contrast " + contrast, contrast >= 4.5);
    }
}
