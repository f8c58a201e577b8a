/*
 * Animator update listener that reads each frame's animated value as a Float and unboxes it to a
 * primitive float.
 */
package com.telletor.kroom.game.internal;

import android.animation.ValueAnimator;

class KTVViewDelegate$4 implements ValueAnimator.AnimatorUpdateListener {
    KTVViewDelegate$4() {
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ((Float) valueAnimator.getAnimatedValue()).floatValue();
        throw null;
    }
}
