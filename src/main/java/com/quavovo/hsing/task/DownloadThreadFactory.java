/*
 * Creates the download executor's threads and names each one "download--N". N comes from
 * ThreadPool.downloadCount, which is read and incremented while holding the ThreadPool class lock.
 */
package com.quavovo.hsing.task;

import java.util.concurrent.ThreadFactory;

class DownloadThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        final String name;
        synchronized (ThreadPool.class) {
            name = "download--" + ThreadPool.downloadCount++;
        }
        return new Thread(r, name);
    }
}
