/*
 * Hands the charm rankings to each registered callback. The list holds up to four items in room,
 * gift, charm and cp order, and fewer when parsing stopped early.
 */
package com.quavovo.hsing.utils;

import java.util.ArrayList;

class SquareManger$1$8 implements Runnable {
    public final ArrayList rankings;
    public final SquareManger$1 task;

    public SquareManger$1$8(final SquareManger$1 task, final boolean ok, final ArrayList rankings) {
        this.task = task;
        this.rankings = rankings;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.task.manager.callbacks.size(); ++i) {
            this.task.manager.callbacks.get(i).onCharmRanksLoaded(this.rankings);
        }
    }
}
