package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$7 implements Runnable {
    public final SquareManger$1 this$1;

    /**
     * The ok flag and the list are not stored, so callbacks get only a notice.
     */
    public SquareManger$1$7(final SquareManger$1 this$1, final boolean hallOfFam, final ArrayList list) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.this$1.this$0.callbacks.size(); ++i) {
            this.this$1.this$0.callbacks.get(i).onHallOfFameLoaded();
        }
    }
}
