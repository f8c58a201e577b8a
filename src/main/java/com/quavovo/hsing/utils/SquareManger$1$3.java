package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$3 implements Runnable {
    public final SquareManger$1 this$1;

    /**
     * The ok flag and the user list are not stored, so callbacks get only a bare notice.
     */
    public SquareManger$1$3(final SquareManger$1 this$1, final boolean hfOK, final ArrayList users) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.this$1.this$0.callbacks.size(); ++i) {
            this.this$1.this$0.callbacks.get(i).onHotUsersLoaded();
        }
    }
}
