/*
 * A Runnable whose run method throws a NullPointerException when executed.
 */
package com.telletor.utils;

class ACache$ACacheManager$1 implements Runnable {
    @Override
    public final void run() {
        throw null;
    }
}
