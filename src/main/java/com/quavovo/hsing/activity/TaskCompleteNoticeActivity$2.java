/*
 * Listener for the notice's 200 ms entrance animation; on end it only defers to the adapter's
 * default, so nothing else follows.
 */
package com.quavovo.hsing.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TaskCompleteNoticeActivity$2 extends AnimatorListenerAdapter {

    public TaskCompleteNoticeActivity$2() {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
