package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.quavovo.hsing.ArbChatApplication;

public abstract class BasicUmengReportActivity extends BasicActivity {

    public boolean reportPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeReport();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Reporting resumes only if onStop paused it. A restart while the app stayed in the
        // foreground skips the call.
        if (reportPending) {
            reportPending = false;
            resumeReport();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping this activity while the app is still in the foreground leaves reporting
        // running.
        if (!ArbChatApplication.instance.foreground) {
            reportPending = true;
            pauseReport();
        }
    }

    /**
     * Called in onCreate and again in onRestart after a pause.
     */
    public abstract void resumeReport();

    /**
     * Called in onStop when the application is not in the foreground.
     */
    public abstract void pauseReport();
}
