/*
 * Reports the my-room-id result to each registered callback with the parsed room id and success
 * flag, where rid is 0 when parsing failed. The request's extra must be an Integer for the cast to
 * succeed.
 */
package com.quavovo.hsing.utils;

class SquareManger$1$4 implements Runnable {
    public final boolean ok;
    public final int rid;
    public final SquareManger$1 task;

    public SquareManger$1$4(final SquareManger$1 task, final boolean ok, final int rid) {
        this.task = task;
        this.ok = ok;
        this.rid = rid;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.task.manager.callbacks.size(); ++i) {
            SquareManger.ISquareCallback callback = this.task.manager.callbacks.get(i);
            // the request's extra is unboxed as an Integer
            ((Integer) this.task.extra).intValue();
            callback.onMyRoomIdLoaded(this.rid, this.ok);
        }
    }
}
