/*
 * Repeats the mounted-storage check of LogMountCheckRunnable and, when storage is mounted, reads
 * the shared LogToES lock and MLog executor inside a guarded block.
 */
package com.telletor.utils.log;

import android.os.Environment;
import android.util.Log;

import java.util.concurrent.ExecutorService;

class LogWriteRunnable implements Runnable {
    LogWriteRunnable( ) {
    }

    @Override
    public final void run( ) {
        ExecutorService executor = MLog.executor;
        boolean mounted;
        try {
            mounted = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
        } catch ( Exception e ) {
            Log.e("MLog", e.toString());
            mounted = false;
        }

        if ( mounted ) {
            try {
                Object lock = LogToES.lock;
                ExecutorService logExecutor = MLog.executor;
            } catch ( Throwable e2 ) {
                // Any Throwable from the guarded block is logged with the writeToLog fail prefix
                // instead of escaping the run method.
                Log.e("MLog", "writeToLog fail, " + e2);
            }
        }
    }
}
