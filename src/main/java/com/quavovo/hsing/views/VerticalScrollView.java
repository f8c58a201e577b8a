/*
 * A ScrollView that leaves a gesture to its children while the gesture's summed horizontal travel
 * exceeds its vertical travel, and otherwise lets ScrollView decide whether to intercept.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    /**
     * Running totals of absolute travel per move, in pixels, since the last ACTION_DOWN, together
     * with the last touch point they were measured from.
     */
    public float distanceX = 0.0F;
    public float distanceY = 0.0F;
    public float lastX = 0.0F;
    public float lastY = 0.0F;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction keeps the pointer index bits, so multi-touch pointer actions match no case and
        // go to ScrollView.
        int action = ev.getAction();
        switch (action) {
            // Start totals fresh for the new gesture.
            case MotionEvent.ACTION_DOWN:
                this.distanceY = 0.0F;
                this.distanceX = 0.0F;
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                break;

            // Travel is summed per axis over the whole gesture: moves of
            // (3,1) then (4,2) give X 7 and Y 3.
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                this.distanceX += Math.abs(curX - this.lastX);
                this.distanceY += Math.abs(curY - this.lastY);
                this.lastX = curX;
                this.lastY = curY;
                // leave mostly horizontal moves to the children
                if (this.distanceX > this.distanceY) {
                    // The check repeats on every move. After totals of X 7 and Y 3, a move of
                    // (0,6) gives Y 9 and hands the decision back to ScrollView. Equal totals also
                    // go to ScrollView.
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
