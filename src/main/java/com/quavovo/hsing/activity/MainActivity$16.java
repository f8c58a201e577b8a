package com.quavovo.hsing.activity;

import com.quavovo.hsing.task.GetGiftBagStatusTask;

/**
 * Runs once the first screen is idle (message 5): fetches the recharge gift-bag status afresh, so
 * the gift-bag entries show the bag the server has now.
 */
class MainActivity$16 implements Runnable {
    public final MainActivity activity;

    public MainActivity$16(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        GetGiftBagStatusTask.refreshIfNeeded(true);
    }
}
