package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$2 implements Runnable {
    public final boolean val$ok;
    public final ArrayList val$rRooms;
    public final int val$start;
    public final int val$type;
    public final SquareManger$1 this$1;

    public SquareManger$1$2(final SquareManger$1 this$1, final boolean val$ok, final ArrayList val$rRooms, final int val$type, final int val$start) {
        this.this$1 = this$1;
        this.val$ok = val$ok;
        this.val$rRooms = val$rRooms;
        this.val$type = val$type;
        this.val$start = val$start;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.this$1.this$0.callbacks.size(); ++i) {
            this.this$1.this$0.callbacks.get(i).onRecommendRoomsLoaded(this.val$ok, this.val$rRooms, this.val$type, this.val$start);
        }
    }
}
