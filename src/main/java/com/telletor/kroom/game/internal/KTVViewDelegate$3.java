/*
 * Animator listener that overrides only the start event; end, cancel and repeat keep the adapter's
 * empty defaults.
 */
package com.telletor.kroom.game.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class KTVViewDelegate$3 extends AnimatorListenerAdapter {
    KTVViewDelegate$3() {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        throw null;
    }
}
