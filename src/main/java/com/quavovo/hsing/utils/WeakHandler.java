/*
 * Groups three nested types with no logic: a ChainedRef with no members, a Handler subclass whose
 * final handleMessage does nothing with any message, and a Runnable whose run is final.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Message;

public class WeakHandler {

    public static class ChainedRef {
    }

    public static class ExecHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
        }
    }

    public static class WeakRunnable implements Runnable {
        @Override
        public final void run() {
            throw null;
        }
    }
}
