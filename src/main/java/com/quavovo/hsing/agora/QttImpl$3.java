/*
 * Background scan, started by RadioImpl.init in QTT mode, that uploads earlier QTT log files from
 * the user's log directory through ReportUtil. It reports every file whose name contains qtt
 * except the log that init just opened. The file named by reportFile, which release sets to the
 * previous session's log, is first watched until its size stops changing, and it is skipped if it
 * disappears.
 */
package com.quavovo.hsing.agora;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ReportUtil;

import java.io.File;

class QttImpl$3 implements Runnable {

    private final QttImpl owner;

    QttImpl$3(QttImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any exception ends the scan silently, including one from a directory that listFiles
        // cannot read, so files later in the listing go unreported.
        try {
            File[] files = new File(FileUtil.getAppSDPath() + "/agora/" + ArbChatApplication.instance.getUid())
                    .listFiles();
            File reportFile = owner.reportFile;
            for (File file : files) {
                if (file.getName().contains("qtt") && !file.getName().equals(owner.logFile.getName())) {
                    if (reportFile != null && file.getName().equals(reportFile.getName())) {
                        long length = reportFile.length();
                        long lastlength;
                        // wait until the file stops growing
                        while (true) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {}
                            // Two size readings 100 ms apart are compared, and the loop ends when
                            // they match or the file is gone.
                            lastlength = reportFile.length();
                            if (length == lastlength || !reportFile.exists()) {
                                break;
                            }
                            length = lastlength;
                        }
                        // After the loop the sizes can differ only when the file vanished, so in
                        // effect this test skips a deleted file.
                        if (length != lastlength || !reportFile.exists()) {
                            continue;
                        }
                    }
                    ReportUtil.reportFile(file);
                }
            }
        } catch (Exception e) {}
    }
}
