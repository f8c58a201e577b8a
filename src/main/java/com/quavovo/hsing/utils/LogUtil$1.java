/*
 * Thread that, after Thread's own run, reads LogUtil's shared executor; exceptions are printed,
 * while errors and other throwables propagate.
 */
package com.quavovo.hsing.utils;

import java.util.concurrent.ExecutorService;

class LogUtil$1 extends Thread {
    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        super.run();
        try {
            ExecutorService executor = LogUtil.executor;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            throw e;
        }
    }
}
