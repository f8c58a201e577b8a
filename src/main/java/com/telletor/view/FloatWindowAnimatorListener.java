/*
 * Reads each frame's animated value as a float, so the animator must produce Float values.
 */
package com.telletor.view;

import android.animation.ValueAnimator;

class FloatWindowAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue  = (float) animation.getAnimatedValue();
        throw null;
    }
}
