/*
 * Task that LogUtil.warn queues on the shared single-thread executor, writing its tag and message
 * to BuglyLog at warning level.
 */
package com.quavovo.hsing.utils;

import com.tencent.bugly.crashreport.BuglyLog;

class LogUtil$6 implements Runnable {
    public final String message;
    public final String tag;

    public LogUtil$6(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BuglyLog.w(this.tag, this.message);
    }
}
