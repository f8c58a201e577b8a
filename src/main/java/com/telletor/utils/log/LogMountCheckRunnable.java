/*
 * Checks whether external storage reports the mounted state and, only then, waits through
 * LogToES.syncLock for the shared log lock to be free.
 */
package com.telletor.utils.log;

import android.os.Environment;
import android.util.Log;

import java.util.concurrent.ExecutorService;

class LogMountCheckRunnable implements Runnable {
    LogMountCheckRunnable( ) {
    }

    @Override
    public final void run( ) {
        ExecutorService executor = MLog.executor;
        boolean mounted;
        try {
            // The comparison ignores case, and a failed storage query is logged under the MLog tag
            // and counted as unmounted.
            mounted = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
        } catch ( Exception e ) {
            Log.e("MLog", e.toString());
            mounted = false;
        }

        if ( mounted ) {
            LogToES.syncLock();
        }
    }
}
