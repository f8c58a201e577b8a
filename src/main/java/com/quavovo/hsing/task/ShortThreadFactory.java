/*
 * Creates the short executor's threads, named "short--N". N is taken from ThreadPool.shortCount
 * under the ThreadPool class lock.
 */
package com.quavovo.hsing.task;

import java.util.concurrent.ThreadFactory;

class ShortThreadFactory implements ThreadFactory {

    public final Thread newThread(Runnable r) {
        final String name;
        synchronized (ThreadPool.class) {
            name = "short--" + ThreadPool.shortCount++;
        }
        return new Thread(r, name);
    }
}
