/*
 * Runnable whose run throws a NullPointerException, catches it and prints its stack trace.
 */
package com.quavovo.hsing.utils;

class PublicSPUtil$1 implements Runnable {

    @Override
    public final void run() {
        try {
            throw null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
