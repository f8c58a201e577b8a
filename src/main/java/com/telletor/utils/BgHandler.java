/*
 * Runs work on one background thread, "bg_thread", started once in the static initializer. Each
 * post first removes pending copies of the same runnable, so repeated posts collapse into a single
 * run.
 */
package com.telletor.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.MessageQueue;

public final class BgHandler {
    public static final Handler handler;

    public static void postNow(Runnable r) {
        cancel(r);
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        cancel(r);
        handler.postDelayed(r, delay);
    }

    public static void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    static {
        HandlerThread handlerThread = new HandlerThread("bg_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * addIdleHandler must run on the background thread because Looper.myQueue returns the caller's
     * queue; hence the wrapper post.
     */
    public static void postIdle(MessageQueue.IdleHandler idleHandler) {
        handler.post(new BgHandler$1(idleHandler));
    }
}
