/*
 * Delivers a recommended-rooms result to every registered callback, passing the success flag, the
 * parsed rooms, and the type and start values echoed from the request's Bundle so a listener can
 * tell which page arrived.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$2 implements Runnable {
    public final boolean ok;
    public final ArrayList rooms;
    public final int start;
    public final int type;
    public final SquareManger$1 task;

    public SquareManger$1$2(final SquareManger$1 task, final boolean ok, final ArrayList rooms, final int type, final int start) {
        this.task = task;
        this.ok = ok;
        this.rooms = rooms;
        this.type = type;
        this.start = start;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.task.manager.callbacks.size(); ++i) {
            this.task.manager.callbacks.get(i).onRecommendRoomsLoaded(this.ok, this.rooms, this.type, this.start);
        }
    }
}
