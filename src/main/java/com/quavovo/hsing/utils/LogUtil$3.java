/*
 * Writes one verbose-level BuglyLog entry with null tag and message.
 */
package com.quavovo.hsing.utils;

import com.tencent.bugly.crashreport.BuglyLog;

class LogUtil$3 implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        BuglyLog.v(null, null);
    }
}
