/*
 * Blocks until no other thread holds LogToES.lock, then returns at once.
 */
package com.telletor.utils.log;

class LogSyncRunnable implements Runnable {
    LogSyncRunnable( ) {
    }

    @Override
    public final void run( ) {
        synchronized ( LogToES.lock ) {
        }
    }
}
