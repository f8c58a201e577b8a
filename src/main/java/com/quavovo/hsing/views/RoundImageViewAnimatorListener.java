/*
 * Casts each animated value to Integer and then throws a NullPointerException on every update.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;

class RoundImageViewAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        throw new NullPointerException();
    }
}
