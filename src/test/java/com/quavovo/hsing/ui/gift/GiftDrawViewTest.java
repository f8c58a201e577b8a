/*
 * Drives a GiftDrawView on a Robolectric activity and reads back the list of placed pictures, the
 * draw state and the calls to the DrawGiftListener. setUp lays the view out at 400 x 800, and
 * stroke feeds it synthetic touches along one row. One test draws by hand and then undoes and
 * clears. The other plays a received GiftPlayDrawInfo, then advances the main looper's clock until
 * the playback ends by itself.
 */
package com.quavovo.hsing.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The drawn gift: strokes of gift pictures, undo, and the playback of a received drawing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftDrawViewTest {

    private GiftDrawView view;

    /** The view as DrawGiftPlayControl shows it: 400 x 800 in an activity's content. */
    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new GiftDrawView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 800));
        // Runs the pending layout pass, so the view has its 400 x 800 size before any touch or
        // playback maps positions.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a down at the first x, a move for each further x and an up at the last x, all on row y
     * with one timestamp; xs needs at least one value since xs[0] is read.
     */
    private void stroke(float y, float... xs) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
    }

    @Test
    public void picturesFollowTheFingerOnePictureApartAndUndoTakesTheLastStroke() {
        List<String> heard = new ArrayList<>();
        view.setOnDrawGiftListener(new GiftDrawView.DrawGiftListener() {
            @Override
            public void onDrawFinished() {
                heard.add("finished " + view.getAllDrawGiftArray().size());
            }
        });
        stroke(100, 10, 20, 200);
        // no gift picture chosen yet: nothing is drawn
        assertEquals(0, view.getAllDrawGiftArray().size());

        view.setDrawEnable(true);
        view.setCurrentGift(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        stroke(100, 10, 20, 200); // 20 is closer than one picture (28 px), so it is skipped
        stroke(300, 50);
        // Three pictures: the first stroke keeps x 10 and x 200 (20 is skipped), and the second
        // stroke places its single point at x 50.
        assertEquals(3, view.getAllDrawGiftArray().size());
        // For the picture at x 200, scaleX holds the touch's pixel x, and positionX holds that x
        // as a fraction of the 400-px width: 200 / 400 = 0.5.
        assertEquals(200f, view.getAllDrawGiftArray().get(1).scaleX, 0f);
        assertEquals(0.5f, view.getAllDrawGiftArray().get(1).positionX, 0f);
        // One callback per finished stroke, read after that stroke's pictures are in the list; the
        // stroke drawn before setDrawEnable gave none.
        assertEquals(List.of("finished 2", "finished 3"), heard);
        assertEquals(0, view.getDrawState());

        // revokeLine takes the whole last stroke, the single picture at x 50, which leaves 2.
        view.revokeLine();
        assertEquals(2, view.getAllDrawGiftArray().size());
        // clearDrawing empties the list and also drops the chosen gift picture.
        view.clearDrawing();
        assertEquals(0, view.getAllDrawGiftArray().size());
        assertNull(view.getCurrentGift());
    }

    @Test
    public void aReceivedDrawingIsPlacedInItsOwnShapeAndEndsOnItsOwn() {
        GiftPlayDrawInfo info = new GiftPlayDrawInfo();
        info.ratio = 1f; // drawn on a square: it takes the middle 400 x 400 of this view
        info.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        GiftDrawInfo point = new GiftDrawInfo();
        point.positionX = 0.5f;
        point.positionY = 0.25f;
        info.drawInfos.add(point);
        List<String> heard = new ArrayList<>();
        view.setDrawType(2);
        view.setOnDrawGiftListener(new GiftDrawView.DrawGiftListener() {
            @Override
            public void onDrawFinished() {
                heard.add("finished");
            }
        });
        view.startPlay(info, false);
        ShadowLooper.idleMainLooper();
        // The middle 400 x 400 square starts 200 px down the 800-px height, so the point maps to x
        // = 0.5 * 400 = 200 and y = 200 + 0.25 * 400 = 300, written into the point's scale fields.
        assertEquals(2, view.getDrawState());
        assertEquals(200f, point.scaleX, 0f);
        assertEquals(300f, point.scaleY, 0f);

        // Moves the looper's clock on three seconds so the playback can run out, call the listener
        // once and return the state to 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(List.of("finished"), heard);
        assertEquals(0, view.getDrawState());
    }
}
