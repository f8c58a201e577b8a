/*
 * A NestedScrollView that takes a touch gesture away from its children once the finger has moved
 * vertically more than the system touch slop since touch-down. Down, up and other events still go
 * to the standard intercept logic.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class MyScrollview extends NestedScrollView {
    /**
     * Minimum travel in pixels, scaled for the display, before a move counts as a scroll.
     */
    public final int touchSlop;
    public int lastTouchY;

    public MyScrollview(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getRawX();
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY is set only on down, so the distance is measured from the start of
                // the gesture. With a slop of 8, a down at 500 and a move to 510 gives 10, and the
                // view intercepts. Horizontal motion is not checked.
                int rawY = (int) ev.getRawY();
                int delta = Math.abs(rawY - lastTouchY);
                return delta > touchSlop;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
