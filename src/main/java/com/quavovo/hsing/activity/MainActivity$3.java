package com.quavovo.hsing.activity;

import android.os.MessageQueue;

/**
 * Runs once, when the main looper first goes idle after start-up: sends message 5, whose work
 * (MainActivity$16) waits until the first screen is drawn.
 */
class MainActivity$3 implements MessageQueue.IdleHandler {
    public final MainActivity activity;

    public MainActivity$3(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean queueIdle() {
        activity.uiHandler.sendEmptyMessage(5);
        return false;
    }
}
