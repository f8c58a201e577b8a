/*
 * Deletes the files in the dynamic folder, where compressed upload photos were written.
 */
package com.quavovo.hsing.utils;

import java.io.File;

class SoundBottleUtil$3$1 implements Runnable {
    public SoundBottleUtil$3$1() {
    }

    @Override
    public void run() {
        FileUtil.deleteFilesInFolder(new File(FileUtil.dynamicPath()));
    }
}
