/*
 * Signals each registered callback that the user's room list has been parsed. By then the
 * manager's myRoomState and myRoomId already reflect that list.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$5 implements Runnable {
    public final SquareManger$1 task;

    public SquareManger$1$5(final SquareManger$1 task, final boolean ok, final ArrayList myRooms, final ArrayList managedRooms, final ArrayList otherRooms) {
        this.task = task;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.task.manager.callbacks.size(); ++i) {
            this.task.manager.callbacks.get(i).onMyRoomsLoaded();
        }
    }
}
