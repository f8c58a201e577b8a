/*
 * Animation listener whose start and repeat callbacks are empty and whose end callback runs throw
 * null, which raises a NullPointerException when the animation ends.
 */
package com.telletor.kroom.ui.view;

import android.view.animation.Animation;

class GiftHolderAnimationListener7 implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        throw null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
