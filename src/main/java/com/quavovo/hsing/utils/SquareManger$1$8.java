package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$8 implements Runnable {
    public final ArrayList val$rankings;
    public final SquareManger$1 this$1;

    /**
     * The ok flag is not stored. After a failure, callbacks get an empty or partly filled list
     * with no way to tell.
     */
    public SquareManger$1$8(final SquareManger$1 this$1, final boolean ok, final ArrayList val$rankings) {
        this.this$1 = this$1;
        this.val$rankings = val$rankings;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.this$1.this$0.callbacks.size(); ++i) {
            this.this$1.this$0.callbacks.get(i).onCharmRanksLoaded(this.val$rankings);
        }
    }
}
