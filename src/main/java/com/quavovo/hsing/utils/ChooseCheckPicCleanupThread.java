/*
 * A background thread that deletes each file in FileUtil.photoPath() whose name contains
 * "chooseCheckPic.jpg". It returns early when listFiles gives null, as it does for a missing
 * directory, and ignores failed deletes.
 */
package com.quavovo.hsing.utils;

import java.io.File;

class ChooseCheckPicCleanupThread extends Thread {

    @Override
    public void run() {
        super.run();
        File file = new File(FileUtil.photoPath());
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File subFile : files) {
            if (subFile.getName().contains("chooseCheckPic.jpg")) {
                subFile.delete();
            }
        }
    }
}
