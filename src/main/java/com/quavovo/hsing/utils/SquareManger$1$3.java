/*
 * Notifies each registered callback through onHotUsersLoaded once the worker-thread parser has
 * handled the hot-user response.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$3 implements Runnable {
    public final SquareManger$1 task;

    public SquareManger$1$3(final SquareManger$1 task, final boolean ok, final ArrayList users) {
        this.task = task;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.task.manager.callbacks.size(); ++i) {
            this.task.manager.callbacks.get(i).onHotUsersLoaded();
        }
    }
}
