package com.quavovo.hsing.utils;

class SquareManger$1$1 implements Runnable {
    public final boolean val$ok;
    public final SquareManger$1 this$1;

    public SquareManger$1$1(final SquareManger$1 this$1, final boolean val$ok) {
        this.this$1 = this$1;
        this.val$ok = val$ok;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.this$1.this$0.callbacks.size(); ++i) {
            this.this$1.this$0.callbacks.get(i).onRoomTypesLoaded(this.this$1.this$0.roomTypes, this.val$ok);
        }
    }
}
