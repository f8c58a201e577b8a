/*
 * Kills the app's own process when run.
 */
package com.quavovo.hsing.utils;

class ProcessKiller implements Runnable {
    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
