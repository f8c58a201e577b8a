/*
 * Global layout listener that a ViewTreeObserver calls after layout changes in the view tree.
 */
package com.telletor.kroom.game.internal;

import android.view.ViewTreeObserver;

class HeartbeatViewDelegate$8 implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public final void onGlobalLayout() {
        throw null;
    }

    HeartbeatViewDelegate$8() {
    }
}
