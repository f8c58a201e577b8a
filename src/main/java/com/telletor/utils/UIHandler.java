/*
 * Runs work on the main thread through one static main-looper handler. Every post or run first
 * drops pending copies of the same runnable, so a runnable queued several times runs only once.
 */
package com.telletor.utils;

import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.utils.Utils;

public final class UIHandler {
    public static final Handler handler;

    /**
     * On the main thread this runs inline and synchronously; elsewhere it is queued, after any
     * pending copy is removed.
     */
    public static void runOnUiThread(Runnable r) {
        handler.removeCallbacks(r);
        if (Utils.isMainThread()) {
            r.run();
        } else {
            handler.post(r);
        }

    }

    public static void post(Runnable r) {
        handler.removeCallbacks(r);
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        handler.removeCallbacks(r);
        handler.postDelayed(r, delay);
    }

    public static void cancel(Runnable r) {
        handler.removeCallbacks(r);
    }

    static {
        handler = new Handler(Looper.getMainLooper());
    }
}
