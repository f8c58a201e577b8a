/*
 * Background task that release queues after tearing down the QTT engine. It waits until the log
 * named by reportFile stops changing size, then uploads it once through ReportUtil. It gives up
 * without uploading if the file is missing at the start or disappears during the wait.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;

import java.io.File;

class QttImpl$4 implements Runnable {

    private final QttImpl owner;

    QttImpl$4(QttImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        File reportFile = owner.reportFile;
        if (reportFile == null || !reportFile.exists()) {
            return;
        }
        long length = reportFile.length();
        long lastlength;
        // wait until the file stops growing
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {}
            // The assignment inside the log message is what takes the new reading, 100 ms after
            // the previous one.
            LogUtil.debug("reportFile", "destroy length=" + length + ", lastlength=" + (lastlength = reportFile.length()));
            if (length == lastlength) {
                if (!reportFile.exists())
                    break;
                // Two equal readings on a file that still exists mean the log is settled, so it is
                // sent and the task ends.
                ReportUtil.reportFile(reportFile);
                break;
            }
            if (!reportFile.exists())
                break;
            length = lastlength;
        }
    }
}
