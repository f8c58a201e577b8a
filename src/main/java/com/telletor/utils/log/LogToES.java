/*
 * Owns the lock object that the log runnables synchronize on; syncLock returns only after any
 * current holder has released it.
 */
package com.telletor.utils.log;

import org.apache.commons.lang3.time.FastDateFormat;

public class LogToES {
    public static final Object lock;

    static {
        FastDateFormat.getInstance("yyyy-MM-dd kk:mm:ss");
        FastDateFormat.getInstance("-MM-dd-kk-mm-ss");
        lock = new Object();
    }

    public static void syncLock( ) {
        synchronized ( lock ) {

        }
    }
}
