/*
 * Runnable whose run does nothing but throw a NullPointerException.
 */
package com.quavovo.hsing.utils;

class SoundBottleUtil$2 implements Runnable {

    @Override
    public void run() {
        throw null;
    }

}
