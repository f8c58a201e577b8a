/*
 * Signals each registered callback through onRoomConfigLoaded once the worker-thread parser has
 * handled the room type and topic configuration response.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$6 implements Runnable {
    public final SquareManger$1 task;

    public SquareManger$1$6(final SquareManger$1 task, final boolean ok, final ArrayList typeList, final ArrayList topicList) {
        this.task = task;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.task.manager.callbacks.size(); ++i) {
            this.task.manager.callbacks.get(i).onRoomConfigLoaded();
        }
    }
}
