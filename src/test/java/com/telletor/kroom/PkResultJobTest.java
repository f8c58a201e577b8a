/*
 * Plays a group PK in a room with two seated users until it ends in a tie, opens the result dialog
 * from the chat's result line, and checks the dialog while its SVGA animation plays. A fragment
 * lifecycle callback is registered before the tap that opens the dialog. It hooks a pre-draw
 * listener on the dialog's animation view. That listener fills two one-element result holders,
 * once each, and the test idles until both are set. The sheet captured there is then checked for
 * an opaque background and for enough contrast behind both scores and the red list's first row.
 */
package com.telletor.kroom;

import static com.telletor.kroom.KRoomJobsTest.enter;
import static com.telletor.kroom.RoomJobsSupport.createRoom;
import static com.telletor.kroom.RoomJobsSupport.idleUntil;
import static com.telletor.kroom.RoomJobsSupport.logIn;
import static com.telletor.kroom.RoomJobsSupport.otherJoins;
import static com.telletor.kroom.RoomJobsSupport.otherUser;
import static com.telletor.kroom.RoomJobsSupport.post;
import static com.telletor.kroom.RoomPlayJobsTest.chat;
import static com.telletor.kroom.RoomPlayJobsTest.row;
import static com.telletor.kroom.RoomPlayJobsTest.startGroupPk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGADrawable;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.JSONUtil;
import com.telletor.ar.R;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.telletor.kroom.ui.holder.PKResHolder;
import com.telletor.view.SqSvgaImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** Under the start's native graphics: the PK result that the chat's result line opens shows its scores and both teams through its animation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the start's device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PkResultJobTest {

    @Rule
    public final TestRule room = RoomJobsSupport.room();

    @Test
    public void pkResultShowsItsScoresThroughItsAnimation() throws Exception {
        logIn("5551021");
        String token = ArbChatApplication.instance.getToken();
        // The nicks set here are the exact strings that showsRow later compares with each team's
        // first row, so the two must stay in step.
        nick(token, "Rami Haddad");
        int rid = createRoom(token, 0, "Voice party");
        KRoomWrapperActivity activity = enter(rid);
        String guest = otherUser("5551022");
        nick(guest, "Noor Salem");
        otherJoins(guest, rid);
        // Both seats are taken through the server API, one for each user.
        seat(token, rid, 0);
        seat(guest, rid, 1);
        KRoomCore core = KRoomCore.getInstance();
        // The wait for the local core's seat list matters as well as the server calls succeeding,
        // since the PK is started from the room screen and not from the server.
        idleUntil(() -> core.micUsers[0] != null && core.micUsers[1] != null);

        startGroupPk(activity);
        apphost.Start.tap(RoomJobsSupport.shown(() -> activity.findViewById(R.id.tvFinishPk)));
        // Finishing the PK goes through a confirmation dialog, and only its positive button is
        // tapped here.
        apphost.Start.tap(RoomJobsSupport.shown(() -> KRoomPresenter.getInstance().commonConfirmDialog.positiveButton));
        // The wait has two conditions: the chat must hold the tie text, and the result line must
        // already be in the view tree for the later tap to find.
        idleUntil(() -> chat().contains(ArbChatApplication.getResString(R.string.pk_time_res_tie)) && resultLine(activity.getWindow().getDecorView()) != null);

        // The result dialog closes when its animation ends: look at it on the first frame that shows the animation.
        Boolean[] scoresShow = new Boolean[1];
        // Holders let the listener hand results back to the test thread; null means a check has
        // not run yet, which keeps each check to a single run.
        Boolean[] teamsShow = new Boolean[1];
        View[] sheet = new View[1];
        // Registered before the result line is tapped so the dialog's view creation cannot be
        // missed; false limits the callback to this manager's own fragments, not nested child
        // ones.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View result, Bundle state) {
                // Kept for the background and contrast checks after the wait, which run outside
                // the callback.
                sheet[0] = result.findViewById(R.id.clLayout);
                SqSvgaImageView animation = result.findViewById(R.id.svgaPlay);
                // The listener runs before each draw of the animation view's tree, so it sees
                // frame after frame until both holders are filled.
                animation.getViewTreeObserver().addOnPreDrawListener(() -> {
                    // Waiting for an SVGADrawable means the first frame that actually carries the
                    // animation is the one measured, not an empty view before loading.
                    if (scoresShow[0] == null && animation.getDrawable() instanceof SVGADrawable) {
                        scoresShow[0] = scoresShowThrough(result, animation);
                    }
                    // Then, drawn as a display draws each frame, once its lists have slid in: both teams show.
                    if (teamsShow[0] == null && animation.getDrawable() instanceof SVGADrawable) {
                        // The whole window is drawn so a row can be checked against what the
                        // display would show.
                        Bitmap frame = drawAtFrameTime(result.getRootView());
                        // While any slide-in is still running, the teams stay unchecked and the
                        // next frame tries again.
                        if (settled(result)) {
                            teamsShow[0] = showsRow(frame, result, R.id.recyRed, "Rami Haddad")
                                    && showsRow(frame, result, R.id.recyBlue, "Noor Salem");
                        }
                    }
                    // Returning true lets the frame draw; false would cancel it.
                    return true;
                });
            }
        }, false);
        // The dialog opens from the action icon inside the chat's result line.
        apphost.Start.tap(RoomJobsSupport.shown(() -> resultLine(activity.getWindow().getDecorView()).findViewById(R.id.ivAction)));
        idleUntil(() -> scoresShow[0] != null && teamsShow[0] != null);
        assertTrue(scoresShow[0]);
        assertTrue(teamsShow[0]);
        // The scores and the rows read on the sheet's own opaque background, whatever the room shows under it.
        assertEquals(255, Color.alpha(((ColorDrawable) sheet[0].getBackground()).getColor()));
        RecyclerView red = sheet[0].findViewById(R.id.recyRed);
        for (View text : new View[]{sheet[0].findViewById(R.id.tvRedValue), sheet[0].findViewById(R.id.tvBlueValue),
                red.getChildAt(0).findViewById(R.id.tvName), red.getChildAt(0).findViewById(R.id.tvValue)}) {
            // 4.5:1 is the contrast ratio WCAG sets for normal-size text.
            assertTrue(RoomReadingJobTest.contrastBehind((TextView) text) >= 4.5);
        }
    }

    /** Draws the window as a display does, at the frame's time, which the views' animations run on. */
    private static Bitmap drawAtFrameTime(View root) {
        apphost.Start.frameTime(root);
        // The bitmap takes the root's laid-out size; createBitmap rejects a zero width or height,
        // so the root must already be laid out.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        return drawn;
    }

    /** The animation plays and the lists and scores have ended their slide-in. */
    private static boolean settled(View result) {
        // Until the drawable is an SVGADrawable, the animation has not started playing, and
        // nothing counts as settled.
        if (!(((SqSvgaImageView) result.findViewById(R.id.svgaPlay)).getDrawable() instanceof SVGADrawable)) {
            return false;
        }
        for (int id : new int[]{R.id.recyRed, R.id.tvRedValue, R.id.recyBlue, R.id.tvBlueValue}) {
            Animation slide = result.findViewById(id).getAnimation();
            // A view with no animation counts as settled; one with an animation counts only once
            // hasEnded reports it finished.
            if (slide != null && !slide.hasEnded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the list's first row lies inside the window, with this nick and a score drawn in their own colour, and
     * nothing of the animation drawn over it.
     */
    private static boolean showsRow(Bitmap frame, View result, int list, String nick) {
        // The list must already hold a row, since getChildAt returns null on an empty list.
        View row = ((RecyclerView) result.findViewById(list)).getChildAt(0);
        TextView name = row.findViewById(R.id.tvName);
        TextView score = row.findViewById(R.id.tvValue);
        View animation = result.findViewById(R.id.svgaPlay);
        // The animation view is drawn alone, so any pixel with alpha in this bitmap is the
        // animation's own.
        Bitmap movie = Bitmap.createBitmap(animation.getWidth(), animation.getHeight(), Bitmap.Config.ARGB_8888);
        animation.draw(new Canvas(movie));
        int[] at = new int[2];
        int[] origin = new int[2];
        row.getLocationInWindow(at);
        // Both locations are window coordinates; subtracting origin maps a window point into the
        // movie bitmap. For example, a row at (40, 300) over an animation at (0, 100) reads movie
        // pixel (40, 200).
        animation.getLocationInWindow(origin);
        // The row must be laid out and lie wholly inside the frame, carry the expected nick and a
        // non-empty score, and show both texts in their own colours before its pixels are scanned.
        if (row.getWidth() == 0 || row.getHeight() == 0 || at[0] < 0 || at[1] < 0
                || at[0] + row.getWidth() > frame.getWidth() || at[1] + row.getHeight() > frame.getHeight()
                || !nick.equals(name.getText().toString()) || score.getText().length() == 0
                || !drawnInItsColour(frame, name) || !drawnInItsColour(frame, score)) {
            return false;
        }
        for (int x = at[0]; x < at[0] + row.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + row.getHeight(); y++) {
                // ">>> 24" takes the alpha byte unsigned; any non-zero alpha, however faint, means
                // the animation draws over the row.
                if (movie.getPixel(x - origin[0], y - origin[1]) >>> 24 != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Some pixel of the text's box has the text's colour over what its box's corner shows. */
    private static boolean drawnInItsColour(Bitmap frame, TextView text) {
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // The pixel at the text box's top-left corner stands in for the background behind the
        // glyphs.
        int back = frame.getPixel(at[0], at[1]);
        int colour = text.getCurrentTextColor();
        float alpha = Color.alpha(colour) / 255f;
        int[] want = new int[3];
        for (int c = 0; c < 3; c++) {
            int shift = 16 - 8 * c;
            // Blends each channel of the text colour over the background by the text's alpha;
            // shift 16, 8 and 0 pick red, green and blue. For example, colour 0x80FF0000 (alpha
            // 128/255, about 0.502) over black gives red round(255 × 0.502) = 128, with green and
            // blue at 0.
            want[c] = Math.round(((colour >> shift) & 0xFF) * alpha + ((back >> shift) & 0xFF) * (1 - alpha));
        }
        for (int x = at[0]; x < at[0] + text.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + text.getHeight(); y++) {
                int pixel = frame.getPixel(x, y);
                // A tolerance of 24 per channel allows for anti-aliased edges; one matching pixel
                // anywhere in the box is enough.
                if (Math.abs(Color.red(pixel) - want[0]) <= 24 && Math.abs(Color.green(pixel) - want[1]) <= 24
                        && Math.abs(Color.blue(pixel) - want[2]) <= 24) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void nick(String token, String nick) throws Exception {
        // The nick change must pass JSONUtil.hasStatusWithoutCode, or the test fails here.
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "user.updateUInfo", "token", token, "nick", nick)));
    }

    /** Whether the scores show, and nothing of the animation drawn over them. */
    private static boolean scoresShowThrough(View result, View animation) {
        // Only the centre pixel of each score is sampled against the animation's own drawing.
        Bitmap drawn = Bitmap.createBitmap(animation.getWidth(), animation.getHeight(), Bitmap.Config.ARGB_8888);
        animation.draw(new Canvas(drawn));
        for (int score : new int[]{R.id.tvRedValue, R.id.tvBlueValue}) {
            View text = result.findViewById(score);
            int[] at = new int[2];
            int[] origin = new int[2];
            text.getLocationInWindow(at);
            animation.getLocationInWindow(origin);
            // isShown requires the view and all its ancestors to be visible and attached; a zero
            // width means the score is not laid out yet.
            if (!text.isShown() || text.getWidth() == 0
                    || drawn.getPixel(at[0] - origin[0] + text.getWidth() / 2, at[1] - origin[1] + text.getHeight() / 2) >>> 24 != 0) {
                return false;
            }
        }
        return true;
    }

    private static void seat(String token, int rid, int pos) throws Exception {
        assertTrue(JSONUtil.hasStatusWithoutCode(post("/index.php", "action", "Action/RoomApi.joinMic", "token", token,
                "rid", rid, "pos", pos)));
    }

    /** The chat's PK result line, as it shows in the room. */
    private static View resultLine(View view) {
        // Searches depth-first, and a RecyclerView's direct children are told apart by their view
        // holder's type, not by their layout.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildViewHolder(list.getChildAt(i)) instanceof PKResHolder) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = resultLine(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no result line is on screen yet, which the wait conditions read as "keep
        // idling".
        return null;
    }
}
