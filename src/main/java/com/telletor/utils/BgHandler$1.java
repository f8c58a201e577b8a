/*
 * Registers an idle handler on the queue of whichever thread runs it, so posting it to a handler
 * attaches the idle handler to that handler's thread.
 */
package com.telletor.utils;

import android.os.Looper;
import android.os.MessageQueue;

class BgHandler$1 implements Runnable {
    public final MessageQueue.IdleHandler handler;

    public BgHandler$1(MessageQueue.IdleHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        Looper.myQueue().addIdleHandler(this.handler);
    }
}
