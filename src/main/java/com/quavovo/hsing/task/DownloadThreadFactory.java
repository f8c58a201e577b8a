package com.quavovo.hsing.task;

import java.util.concurrent.ThreadFactory;

class DownloadThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "download--" + ThreadPool.downloadCount++);
    }
}
