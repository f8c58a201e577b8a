/*
 * Fades a view to fully transparent over one second with linear timing through the AndroidX
 * property animator, attaching a listener for the animation's start, end and cancel callbacks.
 */
package com.telletor.kroom.ui.view;

import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Desc:以线性插值执行 1 秒的属性动画，结束回调直接抛出空指针异常
 */
class GameActionAnimView$2 implements Runnable {
    @Override
    public void run() {
        // The duration is in milliseconds, so 1000L is one second, and alpha(0.0F) animates
        // opacity from its current value down to zero.
        ViewCompat.animate(null).setInterpolator(new LinearInterpolator()).alpha(0.0F).setDuration(1000L).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
            }

            @Override
            public void onAnimationEnd(View view) {
                throw new NullPointerException();
            }

            @Override
            public void onAnimationCancel(View view) {
            }
        }).start();
    }
}
