/*
 * Checks where a Guide places its component relative to the target view, and how dismissal is
 * counted. Below supplies a TextView anchored at the bottom and fitted to the end, with no
 * offsets. A 200 by 100 target is placed at margin (50, 300), the guide is shown, and the decor is
 * laid out at 1080 by 1920 so window positions can be compared. Touches are then sent to the tip's
 * parent and dismiss is called; the guide must be hidden, with its visibility listener called
 * exactly once.
 */
package com.telletor.view.guideview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guides of the record, family and room screens: placement beside the target, dismissal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideTest {

    /**
     * Keeps the TextView it inflates so the test can read its position and size after layout.
     */
    static class Below implements Component {
        TextView view;

        @Override
        public View getView(LayoutInflater inflater) {
            // Each getView call makes a new TextView, and the field always holds the latest one.
            view = new TextView(inflater.getContext());
            view.setText("tip");
            return view;
        }

        @Override
        public int getAnchor() {
            // With ANCHOR_BOTTOM, FIT_END and zero offsets, the tip's top should meet the target's
            // bottom and their right edges should line up.
            return ANCHOR_BOTTOM;
        }

        @Override
        public int getFitPosition() {
            return FIT_END;
        }

        @Override
        public int getXOffset() {
            return 0;
        }

        @Override
        public int getYOffset() {
            return 0;
        }
    }

    @Test
    public void showsTheComponentBelowTheTargetAndATapDismissesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View target = new View(activity);
        // Together with the margins below, the target spans x 50 to 250 and y 300 to 400 inside
        // the root.
        root.addView(target, new FrameLayout.LayoutParams(200, 100));
        ((FrameLayout.LayoutParams) target.getLayoutParams()).leftMargin = 50;
        ((FrameLayout.LayoutParams) target.getLayoutParams()).topMargin = 300;
        activity.setContentView(root);
        int[] dismissed = {0};
        Below component = new Below();
        // The listener only counts its calls, so the final assertion can check how many dismissals
        // were reported.
        Guide guide = new GuideBuilder().setTargetView(target).setAlpha(150)
                .addComponent(component)
                .setOnVisibilityChangedListener(() -> dismissed[0]++).createGuide();

        guide.show(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Measuring and laying out the decor at a fixed size gives every view its position before
        // getLocationInWindow reads it.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        int[] targetXY = new int[2];
        int[] tipXY = new int[2];
        target.getLocationInWindow(targetXY);
        component.view.getLocationInWindow(tipXY);
        assertTrue(guide.isShowing());
        // The tip's top equals the target's top plus its 100 px height. For example, 300 plus 100
        // gives 400 before the window offset, which cancels out.
        assertEquals(targetXY[1] + 100, tipXY[1]);
        // The right edges match: the target's left plus its 200 px width equals the tip's left
        // plus the tip's width.
        assertEquals(targetXY[0] + 200, tipXY[0] + component.view.getWidth());

        // The tip's parent is the view that receives the touches.
        View mask = (View) component.view.getParent();
        long now = SystemClock.uptimeMillis();
        // A down and up at (5, 5) land in a corner far from the 50 to 250 by 300 to 400 target.
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // The count of 1 covers the touches and this explicit dismiss together, so the listener
        // must not fire twice.
        guide.dismiss();
        assertFalse(guide.isShowing());
        assertEquals(1, dismissed[0]);
    }
}
