package com.quavovo.hsing.utils;

import com.tencent.bugly.crashreport.BuglyLog;

class LogUtil$2 implements Runnable {
    public final String message;

    public LogUtil$2(String message) {
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Runs on the log executor, so the name and id belong to its worker thread, not to the
        // caller's thread.
        String name = Thread.currentThread().getName();
        if (name == null) {
            name = "null";
        }
        BuglyLog.i("hsing_jni", this.message + ", thread name :" + name + ", thread id : " + Thread.currentThread().getId());
    }
}
