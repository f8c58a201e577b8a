/*
 * A static check that reads four Build fields and returns true when any one of them carries one of
 * the listed emulator markers.
 */
package com.telletor.utils;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the app runs on an emulator, from the build's fingerprint, model, hardware and
 * product.
 */
public final class EmulatorCheck {

    private EmulatorCheck() {
    }

    public static boolean isEmulator(Context context) {
        // Null fields become empty strings, so the string checks below cannot throw.
        String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
        String product = Build.PRODUCT == null ? "" : Build.PRODUCT;
        // A single match is enough: for example, hardware "ranchu" returns true whatever the
        // fingerprint, model or product say.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || product.startsWith("sdk") || product.contains("emulator");
    }
}
