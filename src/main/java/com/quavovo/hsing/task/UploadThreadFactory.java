/*
 * Names each thread it creates "upload--" followed by ThreadPool.downloadCount, then increments
 * that counter.
 */
package com.quavovo.hsing.task;

import java.util.concurrent.ThreadFactory;

class UploadThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "upload--" + ThreadPool.downloadCount++);
    }
}
