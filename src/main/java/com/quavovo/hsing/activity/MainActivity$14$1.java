/*
 * Runnable that sets the outer activity's bottom-tab badge to base plus delta, capturing both
 * values when it is created.
 */
package com.quavovo.hsing.activity;

class MainActivity$14$1 implements Runnable {
    public final MainActivity$14 outer;
    public final int base;
    public final int delta;

    public MainActivity$14$1(MainActivity$14 outer, int base, int delta) {
        this.outer = outer;
        this.base = base;
        this.delta = delta;
    }

    @Override
    public final void run() {
        outer.activity.bottomTab.updateBadge(this.base + this.delta);
    }
}
