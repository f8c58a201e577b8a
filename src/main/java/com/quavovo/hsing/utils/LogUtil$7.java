/*
 * Task queued by error, logError and e on the shared executor, writing its tag and message to
 * BuglyLog at error level.
 */
package com.quavovo.hsing.utils;

import com.tencent.bugly.crashreport.BuglyLog;

class LogUtil$7 implements Runnable {
    public final String message;
    public final String tag;

    public LogUtil$7(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BuglyLog.e(this.tag, this.message);
    }
}
