/*
 * Extends SwipeRefreshLayout so that it stops intercepting touches in two cases: when the callback
 * vetoes refreshing, or when a drag has moved horizontally past the touch slop. In the second
 * case, children that scroll sideways keep the gesture. ACTION_DOWN records the pointer and start
 * point and clears the dragging flag. Each ACTION_MOVE compares the movement so far against
 * touchSlop, which init sets. Every other case defers to the parent's own interception.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletor.ar.R;

public class HSingSwipeRefreshLayout extends SwipeRefreshLayout {

    public int activePointerId;
    public float initialX;
    public float initialY;
    public boolean dragging;
    public int touchSlop;
    public AllowRefreshCallBack callBack;

    public HSingSwipeRefreshLayout(Context context) {
        super(context);

        // When the view is inflated from XML, init runs from onFinishInflate instead of from a
        // constructor.
        init();
    }

    public HSingSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void init() {
        ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();

        // The spinner starts at 0 px and settles at 100 px, with no scaling of its start position.
        setProgressViewOffset(false, 0, 100);
        setColorSchemeResources(R.color.orange);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // The veto is checked before any state is touched, so a vetoed ACTION_DOWN does not reset
        // the start point or the dragging flag.
        if (null != callBack && !callBack.allowRefresh()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                int pointerIndex = ev.findPointerIndex(activePointerId);
                initialX = ev.getX(pointerIndex);
                initialY = ev.getY(pointerIndex);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal drag is detected, interception stays off for the rest of the
                // gesture until the next ACTION_DOWN.
                if (dragging) {
                    return false;
                }

                pointerIndex = ev.findPointerIndex(activePointerId);
                // This is -1 when the recorded pointer is no longer in the event; the event then
                // falls through to the parent.
                if (pointerIndex == -1) {
                    break;
                }

                // A mostly horizontal drag is left to the children
                int xDiff = (int) Math.abs(ev.getX(pointerIndex) - initialX);
                int yDiff = (int) Math.abs(ev.getY(pointerIndex) - initialY);
                // Example with touchSlop 16: xDiff 30 and yDiff 10 returns false here. xDiff 30
                // and yDiff 40 falls through to super.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    dragging = true;
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setAllowRefreshCallBack(AllowRefreshCallBack callBack) {
        this.callBack = callBack;
    }

    public interface AllowRefreshCallBack{
        boolean allowRefresh();
    }
}
