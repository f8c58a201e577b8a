/*
 * Hands the room-types result to each registered callback in order, passing the manager's shared
 * roomTypes list and the ok flag.
 */
package com.quavovo.hsing.utils;

class SquareManger$1$1 implements Runnable {
    public final boolean ok;
    public final SquareManger$1 task;

    public SquareManger$1$1(final SquareManger$1 task, final boolean ok) {
        this.task = task;
        this.ok = ok;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.task.manager.callbacks.size(); ++i) {
            this.task.manager.callbacks.get(i).onRoomTypesLoaded(this.task.manager.roomTypes, this.ok);
        }
    }
}
