/*
 * Lazily created singleton that holds a main-thread Handler and three executors. Short work goes
 * to a pool that hands each task straight to a thread. Long work has 4 to 10 threads and a 10-slot
 * queue, with overflow handled by LongRejectionPolicy. Download work runs on 4 threads fed from an
 * unbounded queue. Each thread factory names its threads from one of the static counters.
 */
package com.quavovo.hsing.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    /**
     * Counters for thread names. The short, long and download factories increment them while
     * holding the ThreadPool class lock.
     */
    public static int shortCount;
    public static int longCount;
    public static int downloadCount;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile ThreadPool instance;
    /**
     * Main-looper Handler that LongRejectionPolicy uses to re-submit a displaced task after a
     * delay.
     */
    public final Handler mainHandler;
    public final ThreadPoolExecutor shortExecutor;
    public final ThreadPoolExecutor longExecutor;
    public final ThreadPoolExecutor downloadExecutor;

    public ThreadPool() {
        mainHandler = new Handler(Looper.getMainLooper());
        // A SynchronousQueue holds no tasks, so each execute either hands off to an idle thread or
        // starts a new one. Threads beyond the first 3 exit after 60 s idle.
        shortExecutor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), new ShortThreadFactory());
        // Up to 4 threads start, then 10 tasks queue, then up to 10 threads run. For example, with
        // 4 busy threads and 10 queued, the 15th task starts a 5th thread, and only a task
        // arriving after 10 threads and 10 queued reaches LongRejectionPolicy.
        longExecutor = new ThreadPoolExecutor(4, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(10), new LongThreadFactory(), new LongRejectionPolicy(this));
        // With an unbounded queue, threads are added beyond the 4 core ones only when the queue is
        // full, so this pool stays at 4 threads.
        downloadExecutor = new ThreadPoolExecutor(4, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new DownloadThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
        new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new SynchronousQueue(), new UploadThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * The unlocked check skips the class lock once the instance exists; the locked check stops two
     * threads from both constructing it.
     */
    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }


    public final void executeLong(Runnable runnable) {
        longExecutor.execute(runnable);
    }

    public final void executeShort(Runnable runnable) {
        shortExecutor.execute(runnable);
    }

    /** Runs short background work, as executeShort. */
    public final void execute(Runnable runnable) {
        executeShort(runnable);
    }
}
