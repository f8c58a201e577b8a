package com.quavovo.hsing.utils;

class SquareManger$1$4 implements Runnable {
    public final boolean val$fok33;
    public final int val$rid;
    public final SquareManger$1 this$1;

    public SquareManger$1$4(final SquareManger$1 this$1, final boolean fok33, final int rid) {
        this.this$1 = this$1;
        this.val$fok33 = fok33;
        this.val$rid = rid;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.this$1.this$0.callbacks.size(); ++i) {
            SquareManger.ISquareCallback callback = this.this$1.this$0.callbacks.get(i);
            // the request's extra is unboxed as an Integer
            ((Integer) this.this$1.val$extra).intValue();
            callback.onMyRoomIdLoaded(this.val$rid, this.val$fok33);
        }
    }
}
