/*
 * Touch listener that acts only on the first finger going down, reading its x position; any other
 * action returns false.
 */
package com.telletor.kroom.game.internal;

import android.view.MotionEvent;
import android.view.View;

class HeartbeatViewDelegate$2 implements View.OnTouchListener {
    HeartbeatViewDelegate$2() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            motionEvent.getX();
            throw null;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
