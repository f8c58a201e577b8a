package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$6 implements Runnable {
    public final SquareManger$1 this$1;

    /**
     * The ok flag, the type list and the topic list are not stored, so callbacks get only a
     * notice.
     */
    public SquareManger$1$6(final SquareManger$1 this$1, final boolean fok4, final ArrayList typeList, final ArrayList topicList) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.this$1.this$0.callbacks.size(); ++i) {
            this.this$1.this$0.callbacks.get(i).onRoomConfigLoaded();
        }
    }
}
