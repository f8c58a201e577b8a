/*
 * CountDownTimer subclass whose constructor passes zero for both the total duration and the tick
 * interval.
 */
package com.telletor.kroom.game.internal;

import android.os.CountDownTimer;

class HeartbeatViewDelegate$10 extends CountDownTimer {
    @Override
    public final void onFinish() {
        throw null;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        throw null;
    }

    protected HeartbeatViewDelegate$10() {
        super(0L, 0L);
    }
}
