package com.ElvoTra.AudioProcess;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;

/**
 * Lint's NewApi check is suppressed for this whole class, so API level checks are left to callers.
 */
@SuppressLint("NewApi")
public class AACEncoding extends Thread {

    @Override
    public void run() {

        try {
            new FileInputStream((File) null).read(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Encoding is not implemented: the thread always fails with a NullPointerException.
        throw null;
    }
}
