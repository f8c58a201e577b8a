/*
 * Signals each registered callback through onHallOfFameLoaded once the worker-thread parser has
 * handled the hall-of-fame response.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$7 implements Runnable {
    public final SquareManger$1 task;

    public SquareManger$1$7(final SquareManger$1 task, final boolean ok, final ArrayList list) {
        this.task = task;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.task.manager.callbacks.size(); ++i) {
            this.task.manager.callbacks.get(i).onHallOfFameLoaded();
        }
    }
}
