/*
 * Touch handler for the accept button that implements a 3-second hold. On press, it records the
 * start point, schedules the fragment's long-press runnable and starts the courting animation. On
 * release or cancel, it stops and hides the animation and removes the scheduled runnable.
 */
package com.quavovo.hsing.dialog;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class CourtingCardDialogFragment$3 implements View.OnTouchListener {
    public final CourtingCardDialogFragment fragment;

    public CourtingCardDialogFragment$3(CourtingCardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event updates the latest position, which the runnable compares with the press
        // point when it fires.
        fragment.touchX = (int) event.getX();
        fragment.touchY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.downX = fragment.touchX;
                fragment.downY = fragment.touchY;
                view.postDelayed(fragment.longPressRunnable, 3000);
                view.setSelected(true);
                fragment.courtingSvga.setVisibility(View.VISIBLE);
                fragment.courtingSvga.startAnimation();
                // Returning true on down claims the gesture, so the later up and cancel events are
                // delivered to this listener.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setSelected(false);
                fragment.courtingSvga.stopAnimation();
                fragment.courtingSvga.setVisibility(View.GONE);
                // Removing the callback cancels the accept if the finger lifts before 3000 ms;
                // after that time it has already run.
                view.removeCallbacks(fragment.longPressRunnable);
                return false;
        }
        // Move events end up here, where only the stored position has changed.
        return false;
    }
}
