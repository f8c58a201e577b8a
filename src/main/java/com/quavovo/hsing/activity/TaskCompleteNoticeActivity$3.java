/*
 * Ends the notice: when the 4200 ms display-and-fade animation finishes, the hosting activity is
 * closed, so the notice dismisses itself without user action.
 */
package com.quavovo.hsing.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TaskCompleteNoticeActivity$3 extends AnimatorListenerAdapter {

    public final TaskCompleteNoticeActivity activity;

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.finish();
    }

    public TaskCompleteNoticeActivity$3(TaskCompleteNoticeActivity activity) {
        super();
        this.activity = activity;
    }
}
