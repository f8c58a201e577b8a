/*
 * Creates the long executor's threads, named "long--N". N is taken from ThreadPool.longCount under
 * the ThreadPool class lock.
 */
package com.quavovo.hsing.task;

import java.util.concurrent.ThreadFactory;

class LongThreadFactory implements ThreadFactory {

    public final Thread newThread(Runnable r) {
        final String name;
        synchronized (ThreadPool.class) {
            name = "long--" + ThreadPool.longCount++;
        }
        return new Thread(r, name);
    }
}
