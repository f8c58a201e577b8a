/*
 * Handles tasks rejected by the long executor once its 10 threads and 10 queue slots are full. It
 * removes the oldest queued task and runs the new one in its place. The removed task is then
 * re-submitted to the same executor two seconds later through ThreadPool's main-thread Handler.
 */
package com.quavovo.hsing.task;

import java.util.concurrent.ThreadPoolExecutor;

class LongRejectionPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {

    private final ThreadPool pool;

    public LongRejectionPolicy(ThreadPool pooln) {
        pool = pooln;

    }

    public final void rejectedExecution(final Runnable runnable, final ThreadPoolExecutor executor) {
        // After shutdown nothing is queued or re-submitted, so the new task is dropped.
        if (!executor.isShutdown()) {
            Runnable task = executor.getQueue().poll();
            // Polling first frees a queue slot, so this execute can usually enqueue. If it is
            // rejected again, this same policy runs for it.
            executor.execute(runnable);
            if (task != null) {
                pool.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // A re-submitted task that meets a full pool goes through this policy
                        // again and can push out another queued task.
                        executor.execute(task);
                    }
                }, 2000L);
            }
        }
    }
}
