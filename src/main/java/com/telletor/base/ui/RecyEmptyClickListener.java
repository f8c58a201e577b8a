/*
 * Reports, through onEmptyClick, taps on a RecyclerView that hit no item, or hit an item but none
 * of its direct children. It only watches: onInterceptTouchEvent checks each ACTION_UP and returns
 * false, so normal touch handling goes on.
 */
package com.telletor.base.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 空白区域点击
 */

public abstract class RecyEmptyClickListener implements RecyclerView.OnItemTouchListener {

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            View itemView = rv.findChildViewUnder(e.getX(), e.getY());
            if (null == itemView) {
                onEmptyClick();
            } else if (itemView instanceof ViewGroup) {
                int count = ((ViewGroup) itemView).getChildCount();
                View view = null;
                float downX = e.getRawX();
                float downY = e.getRawY();
                // Children are checked last first, using raw screen coordinates and measured size.
                // Edges count as inside, so a tap at raw x 180 hits a child at screen x 100 that
                // is 80 wide.
                for (int i = count - 1; i >= 0; --i) {
                    View child = ((ViewGroup) itemView).getChildAt(i);
                    int[] location = new int[2];
                    child.getLocationOnScreen(location);
                    if (downX >= location[0] && downX <= location[0] + child.getMeasuredWidth()
                            && downY >= location[1] && downY <= location[1] + child.getMeasuredHeight()) {
                        view = child;
                        break;
                    }
                }

                if (null == view) {
                    onEmptyClick();
                }
            }
        }

        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onEmptyClick();
}
