package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$5 implements Runnable {
    public final SquareManger$1 this$1;

    /**
     * The ok flag and the three room lists are not stored. The result is carried only by
     * myRoomState and myRoomId, which are set before this is posted.
     */
    public SquareManger$1$5(final SquareManger$1 this$1, final boolean fok33, final ArrayList val$myRooms, final ArrayList val$managedRooms, final ArrayList val$otherRooms) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.this$1.this$0.callbacks.size(); ++i) {
            this.this$1.this$0.callbacks.get(i).onMyRoomsLoaded();
        }
    }
}
