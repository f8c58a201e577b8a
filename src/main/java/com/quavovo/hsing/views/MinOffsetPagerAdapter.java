/*
 * Abstract count and emptiness contract; syncLock only briefly takes this object's monitor.
 */
package com.quavovo.hsing.views;

public abstract class MinOffsetPagerAdapter {

    public abstract int getItemCount();

    public abstract boolean isEmpty();

    public final void syncLock() {
        // 仅获取并释放当前对象的锁
        synchronized (this) {
        }
    }

}
