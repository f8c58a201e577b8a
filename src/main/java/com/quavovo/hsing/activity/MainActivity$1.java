package com.quavovo.hsing.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * MainActivity's main-looper handler; it holds the activity for the requests its messages start.
 */
class MainActivity$1 extends Handler {
    public final MainActivity activity;

    public MainActivity$1(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }
}
