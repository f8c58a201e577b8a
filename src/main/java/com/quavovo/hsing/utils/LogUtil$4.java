/*
 * Task that LogUtil.debug queues on the shared single-thread executor, writing its tag and message
 * to BuglyLog at debug level.
 */
package com.quavovo.hsing.utils;

import com.tencent.bugly.crashreport.BuglyLog;

class LogUtil$4 implements Runnable {
    public final String message;
    public final String tag;

    public LogUtil$4(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BuglyLog.d(this.tag, this.message);
    }
}
